/*
 * Connects the definition-rights repository to BpmAuthDefQueryDao. It adds no queries of its own,
 * only the two factory methods, which take a BpmAuthDef bean from the Spring context and attach a
 * Po.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAuthDef;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程权限分配的流程定义权限 资源库实现类
 */
@Repository
public class BpmAuthDefRepositoryImpl extends AbstractRepository<String, BpmAuthDefPo, BpmAuthDef> implements BpmAuthDefRepository {

	@Resource
	private BpmAuthDefQueryDao bpmAuthDefQueryDao;

	@Override
	public BpmAuthDef newInstance() {
		BpmAuthDef bpmAuthDef = AppUtil.getBean(BpmAuthDef.class);
		// The no-argument form builds an empty Po, so the bean never starts without data; the
		// other form binds the caller's Po as given.
		bpmAuthDef.setData(new BpmAuthDefPo());
		return bpmAuthDef;
	}

	@Override
	public BpmAuthDef newInstance(BpmAuthDefPo po) {
		BpmAuthDef bpmAuthDef = AppUtil.getBean(BpmAuthDef.class);
		bpmAuthDef.setData(po);
		return bpmAuthDef;
	}

	@Override
	protected IQueryDao<String, BpmAuthDefPo> getQueryDao() {
		// Supplies the DAO behind the generic reads inherited from AbstractRepository.
		return bpmAuthDefQueryDao;
	}
}
