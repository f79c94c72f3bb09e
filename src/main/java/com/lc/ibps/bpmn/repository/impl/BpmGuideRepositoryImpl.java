/*
 * Repository for the configuration-guide rows of process definitions, where the row type
 * BpmGuidePo doubles as the domain type and each lookup goes straight to the query DAO.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;
import com.lc.ibps.bpmn.repository.BpmGuideRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程配置向导 资源库实现类
 */
@Repository
public class BpmGuideRepositoryImpl extends AbstractRepository<String, BpmGuidePo, BpmGuidePo> implements BpmGuideRepository {

	@Resource
	private BpmGuideQueryDao bpmGuideQueryDao;

	@Override
	public BpmGuidePo newInstance() {
		return new BpmGuidePo();
	}

	@Override
	public BpmGuidePo newInstance(BpmGuidePo po) {
		return po;
	}

	@Override
	protected IQueryDao<String, BpmGuidePo> getQueryDao() {
		return bpmGuideQueryDao;
	}

	@Override
	public BpmGuidePo getByDefId(String defId) {
		// Gives the guide row for a definition id exactly as the DAO returns it, with no empty-id
		// check here.
		return bpmGuideQueryDao.getByDefId(defId);
	}
}
