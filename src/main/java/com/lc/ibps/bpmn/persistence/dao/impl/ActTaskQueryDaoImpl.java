/*
 * Reads engine task rows and adds one lookup by instance id to the inherited MyBatisQueryDaoImpl
 * queries.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActTaskPo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ActTaskQueryDaoImpl extends MyBatisQueryDaoImpl<String, ActTaskPo> implements ActTaskQueryDao {
	@Override
	public String getNamespace() {
		return ActTaskPo.class.getName();
	}

	@Override
	public List<ActTaskPo> getByInstId(String instId) {
		// Returns the list that the getByInstId statement gives for this id, in the ActTaskPo
		// namespace.
		return findByKey("getByInstId", instId);
	}
}
