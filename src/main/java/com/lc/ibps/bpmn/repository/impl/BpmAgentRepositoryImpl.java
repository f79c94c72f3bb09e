/*
 * Repository for agents that loads each agent together with its definition and condition lists.
 * Three injected query DAOs are used: one for the agent rows and two for their child rows, both
 * queried by the agent's id as main id. loadCascade does this for one id. findByType does it for
 * every enabled agent matching a type, delegator and definition key. Each child list passes
 * through its builder before being attached to the agent PO.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.builder.BpmAgentConditionBuilder;
import com.lc.ibps.bpmn.builder.BpmAgentDefBuilder;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * 流程代理数据 资源库接口实现类
 */
@Repository
public class BpmAgentRepositoryImpl extends AbstractRepository<String,BpmAgentPo,BpmAgent> implements BpmAgentRepository  {	
	
	/**
	 * Reads the agent rows themselves; getQueryDao also returns it to the base class.
	 */
	@Resource
	private BpmAgentQueryDao bpmAgentQueryDao;
	
	/**
	 * Used only to fetch child definition rows by agent id.
	 */
	@Resource
	private BpmAgentDefQueryDao bpmAgentDefQueryDao;
	
	/**
	 * Used only to fetch child condition rows by agent id.
	 */
	@Resource
	private BpmAgentConditionQueryDao bpmAgentConditionQueryDao;
	@Override
	public BpmAgent newInstance(){
		BpmAgentPo po = new BpmAgentPo();
		BpmAgent bpmAgent = AppUtil.getBean(BpmAgent.class);
		bpmAgent.setData(po);
		return bpmAgent;
	}
	@Override
	public BpmAgent newInstance(BpmAgentPo po) {
		BpmAgent bpmAgent =  AppUtil.getBean(BpmAgent.class);
		bpmAgent.setData(po);
		return bpmAgent;
	}
	
	protected IQueryDao<String,BpmAgentPo> getQueryDao(){
		return bpmAgentQueryDao;
	}

	@Override
	public BpmAgentPo loadCascade(String id) {
		BpmAgentPo result=null;
		// A null or empty id skips every query, so result stays null and null is returned.
		if (StringUtil.isNotEmpty(id)) {
			result=bpmAgentQueryDao.get(id);
			// No agent row means no child queries are run and null is returned directly.
			if (result == null) {
				return null;
			}
			//对象
			List<BpmAgentDefPo> bpmAgentDefList=bpmAgentDefQueryDao.findByMainId(id);
			// Each child list goes through BpmAgentDefBuilder.build before it is attached to the
			// agent.
			BpmAgentDefBuilder.build(bpmAgentDefList);
			result.setBpmAgentDefPoList(bpmAgentDefList);
			//条件
			List<BpmAgentConditionPo> bpmAgentConditionList=bpmAgentConditionQueryDao.findByMainId(id);
			// Conditions follow the same query, build and attach steps as definitions, keyed by
			// the same id.
			BpmAgentConditionBuilder.build(bpmAgentConditionList);
			result.setBpmAgentConditionPoList(bpmAgentConditionList);
		}
		return result;
	}
	/**
	 * Returns only enabled agents for the type, delegator and definition key. Each agent gets its
	 * definitions and conditions filled in the same way as in loadCascade.
	 */
	@Override
	public List<BpmAgentPo> findByType(String type, String delegatorId, String defKey) {
		// The arguments go to the DAO in the order type, defKey, delegatorId, ENABLED, which
		// differs from this method's parameter order, so both signatures must be kept aligned when
		// either changes.
		List<BpmAgentPo> bpmAgentPoList=bpmAgentQueryDao.findByType(type, defKey, delegatorId, BpmAgentPo.ENABLED);
		// Runs two child queries per agent, so with three matching agents the method makes seven
		// DAO calls: one list query and six child queries.
		for(BpmAgentPo po:bpmAgentPoList){
			List<BpmAgentDefPo> list=bpmAgentDefQueryDao.findByMainId(po.getId());
			BpmAgentDefBuilder.build(list);
			po.setBpmAgentDefPoList(list);
			List<BpmAgentConditionPo> conditionList=bpmAgentConditionQueryDao.findByMainId(po.getId());
			BpmAgentConditionBuilder.build(conditionList);
			po.setBpmAgentConditionPoList(conditionList);
		}
		return bpmAgentPoList;
	}


	
	
}
