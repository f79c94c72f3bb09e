/*
 * Reads agent definition rows in the BpmAgentDefPo namespace and adds a lookup by parent agent.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BpmAgentDefQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAgentDefPo> implements BpmAgentDefQueryDao {
	@Override
	public String getNamespace() {
		return BpmAgentDefPo.class.getName();
	}

	/**
	 * The rows of one agent.
	 */
	@Override
	public List<BpmAgentDefPo> findByMainId(String mainId) {
		// Keyed by the agent id that BpmAgentDefDaoImpl.deleteByMainId also uses, so it returns
		// the rows that delete would remove.
		return this.findByKey("findByMainId", mainId);
	}
}
