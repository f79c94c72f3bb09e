/*
 * Repository for process-definition XML rows, where the stored row type BpmDefineXmlPo also serves
 * as the domain type, so no wrapper bean is built and the base class reads through the injected
 * query DAO.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程定义xml 资源库实现类
 */
@Repository
public class BpmDefineXmlRepositoryImpl extends AbstractRepository<String, BpmDefineXmlPo, BpmDefineXmlPo> implements BpmDefineXmlRepository {

	@Resource
	private BpmDefineXmlQueryDao bpmDefineXmlQueryDao;

	@Override
	public BpmDefineXmlPo newInstance() {
		return new BpmDefineXmlPo();
	}

	@Override
	public BpmDefineXmlPo newInstance(BpmDefineXmlPo po) {
		// Hands back the same object it was given, not a copy.
		return po;
	}

	@Override
	protected IQueryDao<String, BpmDefineXmlPo> getQueryDao() {
		return bpmDefineXmlQueryDao;
	}
}
