package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class BpmAgentQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAgentPo> implements BpmAgentQueryDao {
	@Override
	public String getNamespace() {
		return BpmAgentPo.class.getName();
	}

	/**
	 * The delegator's agents of the type and status that apply to the definition key: every agent of
	 * type all, part agents that list the key, condition agents set on the key.
	 */
	@Override
	public List<BpmAgentPo> findByType(String type, String defKey, String typeuserId, String status) {
		// Each argument enters the parameter map under its own name; typeuserId is the delegator
		// and status filters the agents.
		return this.findByKey("findByType", b().a("type", type).a("defKey", defKey).a("typeuserId", typeuserId).a("status", status).p());
	}
}
