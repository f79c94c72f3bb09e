/*
 * Reads agent condition rows in the BpmAgentConditionPo namespace and adds a lookup by parent
 * agent.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentConditionQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BpmAgentConditionQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAgentConditionPo> implements BpmAgentConditionQueryDao {
	@Override
	public String getNamespace() {
		return BpmAgentConditionPo.class.getName();
	}

	/**
	 * The rows of one agent.
	 */
	@Override
	public List<BpmAgentConditionPo> findByMainId(String mainId) {
		// The mainId is the agent's id, the same key that BpmAgentConditionDaoImpl.deleteByMainId
		// uses to delete these rows.
		return this.findByKey("findByMainId", mainId);
	}
}
