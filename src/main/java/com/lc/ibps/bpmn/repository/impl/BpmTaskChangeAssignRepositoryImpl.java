/*
 * Repository for task reassignment records, wrapping each row in a BpmTaskChangeAssign domain
 * object from the application context; the base class and findByMainId read through the injected
 * query DAO.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChangeAssign;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskChangeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;
import com.lc.ibps.bpmn.repository.BpmTaskChangeAssignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程任务改派执行人 资源库实现类
 */
@Repository
public class BpmTaskChangeAssignRepositoryImpl extends AbstractRepository<String, BpmTaskChangeAssignPo, BpmTaskChangeAssign> implements BpmTaskChangeAssignRepository {

	@Resource
	private BpmTaskChangeAssignQueryDao bpmTaskChangeAssignQueryDao;

	@Override
	public BpmTaskChangeAssign newInstance() {
		// Delegates with a fresh empty row, so both factory paths wrap the row the same way.
		return newInstance(new BpmTaskChangeAssignPo());
	}

	@Override
	public BpmTaskChangeAssign newInstance(BpmTaskChangeAssignPo po) {
		BpmTaskChangeAssign bpmTaskChangeAssign = AppUtil.getBean(BpmTaskChangeAssign.class);
		// Fetched from the context so that injected collaborators are wired.
		bpmTaskChangeAssign.setData(po);
		return bpmTaskChangeAssign;
	}

	@Override
	protected IQueryDao<String, BpmTaskChangeAssignPo> getQueryDao() {
		return bpmTaskChangeAssignQueryDao;
	}

	@Override
	public List<BpmTaskChangeAssignPo> findByMainId(String mainId) {
		// All rows under one main id, in the order the DAO lists them.
		return bpmTaskChangeAssignQueryDao.findByMainId(mainId);
	}
}
