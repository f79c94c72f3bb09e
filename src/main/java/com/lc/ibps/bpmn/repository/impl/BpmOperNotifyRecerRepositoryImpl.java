/*
 * Repository for the receivers of process operation notices, wrapping each row in a
 * BpmOperNotifyRecer domain object from the application context; the base class and findByMainId
 * read through the injected query DAO.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmOperNotifyRecer;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRecerRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程操作通知接收人 资源库实现类
 */
@Repository
public class BpmOperNotifyRecerRepositoryImpl extends AbstractRepository<String, BpmOperNotifyRecerPo, BpmOperNotifyRecer> implements BpmOperNotifyRecerRepository {

	@Resource
	private BpmOperNotifyRecerQueryDao bpmOperNotifyRecerQueryDao;

	@Override
	public BpmOperNotifyRecer newInstance() {
		// Delegates with a fresh empty row, so both factory paths wrap the row the same way.
		return newInstance(new BpmOperNotifyRecerPo());
	}

	@Override
	public BpmOperNotifyRecer newInstance(BpmOperNotifyRecerPo po) {
		BpmOperNotifyRecer bpmOperNotifyRecer = AppUtil.getBean(BpmOperNotifyRecer.class);
		bpmOperNotifyRecer.setData(po);
		return bpmOperNotifyRecer;
	}

	@Override
	protected IQueryDao<String, BpmOperNotifyRecerPo> getQueryDao() {
		return bpmOperNotifyRecerQueryDao;
	}

	@Override
	public List<BpmOperNotifyRecerPo> findByMainId(String notifyId) {
		// The main id is the notice id; BpmOperNotifyRepositoryImpl.loadCascade makes the same DAO
		// call to fill a notice's receiver list.
		return bpmOperNotifyRecerQueryDao.findByMainId(notifyId);
	}
}
