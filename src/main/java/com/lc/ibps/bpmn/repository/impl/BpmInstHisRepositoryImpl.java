/*
 * Repository for process-instance history rows, wrapping each row in a BpmInstHis domain object
 * taken from the application context; reads go through the injected query DAO.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程实例历史 资源库接口实现类
 */
@Repository
public class BpmInstHisRepositoryImpl extends AbstractRepository<String, BpmInstHisPo, BpmInstHis> implements BpmInstHisRepository {

	@Resource
	private BpmInstHisQueryDao bpmInstHisQueryDao;

	@Override
	public BpmInstHis newInstance() {
		// Same steps as newInstance(po), starting from a fresh empty row.
		BpmInstHisPo po = new BpmInstHisPo();
		// Fetched from the context rather than built with new; whether each call yields a separate
		// object depends on how BpmInstHis is scoped.
		BpmInstHis bpmInstHis = AppUtil.getBean(BpmInstHis.class);
		bpmInstHis.setData(po);
		return bpmInstHis;
	}

	@Override
	public BpmInstHis newInstance(BpmInstHisPo po) {
		BpmInstHis bpmInstHis = AppUtil.getBean(BpmInstHis.class);
		bpmInstHis.setData(po);
		return bpmInstHis;
	}

	@Override
	protected IQueryDao<String, BpmInstHisPo> getQueryDao() {
		return bpmInstHisQueryDao;
	}
}
