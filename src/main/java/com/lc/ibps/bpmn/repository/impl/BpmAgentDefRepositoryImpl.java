/*
 * Repository for agent definitions. newInstance pairs an AppUtil-supplied BpmAgentDef with a new
 * or given PO, and getQueryDao hands the injected BpmAgentDefQueryDao to the base class.
 * findByMainId lists the definitions under one main id. BpmAgentRepositoryImpl uses the same DAO
 * query when filling an agent.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAgentDef;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.repository.BpmAgentDefRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 代理对象 资源库接口实现类
 */
@Repository
public class BpmAgentDefRepositoryImpl extends AbstractRepository<String,BpmAgentDefPo,BpmAgentDef> implements BpmAgentDefRepository  {	
	
	@Resource
	private BpmAgentDefQueryDao bpmAgentDefQueryDao;
	@Override
	public BpmAgentDef newInstance(){
		BpmAgentDefPo po = new BpmAgentDefPo();
		// The domain object is fetched through AppUtil, then given the new PO through setData.
		BpmAgentDef bpmAgentDef = AppUtil.getBean(BpmAgentDef.class);
		bpmAgentDef.setData(po);
		return bpmAgentDef;
	}
	@Override
	public BpmAgentDef newInstance(BpmAgentDefPo po) {
		BpmAgentDef bpmAgentDef =  AppUtil.getBean(BpmAgentDef.class);
		bpmAgentDef.setData(po);
		return bpmAgentDef;
	}
	
	protected IQueryDao<String,BpmAgentDefPo> getQueryDao(){
		return bpmAgentDefQueryDao;
	}
	
	/**
	 * Passes the id straight to the DAO; unlike the agent loads, this result is not run through
	 * BpmAgentDefBuilder.
	 */
	@Override
	public List<BpmAgentDefPo> findByMainId(String mainId){
		return bpmAgentDefQueryDao.findByMainId(mainId);
	}


	
	
}
