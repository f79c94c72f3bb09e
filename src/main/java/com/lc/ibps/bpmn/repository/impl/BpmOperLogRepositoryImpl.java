/*
 * Repository for process operation-log rows, wrapping each row in a BpmOperLog domain object from
 * the application context; reads go through the injected query DAO.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmOperLog;
import com.lc.ibps.bpmn.persistence.dao.BpmOperLogQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmOperLogRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程操作记录 资源库实现类
 */
@Repository
public class BpmOperLogRepositoryImpl extends AbstractRepository<String, BpmOperLogPo, BpmOperLog> implements BpmOperLogRepository {

	@Resource
	private BpmOperLogQueryDao bpmOperLogQueryDao;

	@Override
	public BpmOperLog newInstance() {
		// Delegates with a fresh empty row, so both factory paths wrap the row the same way.
		return newInstance(new BpmOperLogPo());
	}

	@Override
	public BpmOperLog newInstance(BpmOperLogPo po) {
		// Fetched from the context so that the domain object's injected collaborators are wired.
		BpmOperLog bpmOperLog = AppUtil.getBean(BpmOperLog.class);
		bpmOperLog.setData(po);
		return bpmOperLog;
	}

	@Override
	protected IQueryDao<String, BpmOperLogPo> getQueryDao() {
		return bpmOperLogQueryDao;
	}
}
