/*
 * Write DAO for agent condition rows in the BpmAgentConditionPo namespace. It adds a bulk delete
 * by parent agent to the inherited operations.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmAgentConditionDaoImpl extends MyBatisDaoImpl<String, BpmAgentConditionPo> implements BpmAgentConditionDao {
	@Override
	public String getNamespace() {
		return BpmAgentConditionPo.class.getName();
	}

	/**
	 * Deletes the conditions of one agent.
	 */
	@Override
	public void deleteByMainId(String mainId) {
		// One statement call covers all condition rows of the agent.
		// BpmAgentConditionQueryDaoImpl.findByMainId reads the same set by the same id.
		deleteByKey("deleteByMainId", mainId);
	}
}
