/*
 * Write DAO for agents; it only sets the namespace and inherits every operation from
 * MyBatisDaoImpl.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAgentDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmAgentDaoImpl extends MyBatisDaoImpl<String, BpmAgentPo> implements BpmAgentDao {
	@Override
	public String getNamespace() {
		// The entity class name is the namespace of the inherited statements.
		return BpmAgentPo.class.getName();
	}
}
