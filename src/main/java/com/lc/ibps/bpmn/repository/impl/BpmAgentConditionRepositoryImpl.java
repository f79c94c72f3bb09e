/*
 * Repository for agent conditions. newInstance pairs an AppUtil-supplied BpmAgentCondition with a
 * new or given PO. Reads go through the injected BpmAgentConditionQueryDao, which serves both the
 * base class through getQueryDao and findByMainId. BpmAgentRepositoryImpl calls the same DAO
 * method to attach conditions to agents.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmAgentCondition;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 代理条件 资源库接口实现类
 */
@Repository
public class BpmAgentConditionRepositoryImpl extends AbstractRepository<String,BpmAgentConditionPo,BpmAgentCondition> implements BpmAgentConditionRepository  {	
	
	@Resource
	private BpmAgentConditionQueryDao bpmAgentConditionQueryDao;
	@Override
	public BpmAgentCondition newInstance(){
		BpmAgentConditionPo po = new BpmAgentConditionPo();
		// AppUtil provides the domain object, and setData links the empty PO to it.
		BpmAgentCondition bpmAgentCondition = AppUtil.getBean(BpmAgentCondition.class);
		bpmAgentCondition.setData(po);
		return bpmAgentCondition;
	}
	@Override
	public BpmAgentCondition newInstance(BpmAgentConditionPo po) {
		BpmAgentCondition bpmAgentCondition =  AppUtil.getBean(BpmAgentCondition.class);
		bpmAgentCondition.setData(po);
		return bpmAgentCondition;
	}
	
	protected IQueryDao<String,BpmAgentConditionPo> getQueryDao(){
		return bpmAgentConditionQueryDao;
	}
	
	/**
	 * Delegates straight to the DAO with the main id; the result and its empty or null cases are
	 * whatever the DAO returns, with no builder pass applied here.
	 */
	@Override
	public List<BpmAgentConditionPo> findByMainId(String mainId){
		return bpmAgentConditionQueryDao.findByMainId(mainId);
	}


	
	
}
