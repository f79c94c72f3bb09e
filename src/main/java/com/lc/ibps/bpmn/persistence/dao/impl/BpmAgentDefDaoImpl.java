/*
 * Write DAO for agent definition rows in the BpmAgentDefPo namespace. It adds a bulk delete by
 * parent agent.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmAgentDefDaoImpl extends MyBatisDaoImpl<String, BpmAgentDefPo> implements BpmAgentDefDao {
	@Override
	public String getNamespace() {
		return BpmAgentDefPo.class.getName();
	}

	/**
	 * Deletes the definitions of one agent.
	 */
	@Override
	public void deleteByMainId(String mainId) {
		// One statement call removes every definition row of the agent, which is the set
		// BpmAgentDefQueryDaoImpl.findByMainId returns.
		deleteByKey("deleteByMainId", mainId);
	}
}
