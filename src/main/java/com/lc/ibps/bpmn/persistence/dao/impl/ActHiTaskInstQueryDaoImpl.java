/*
 * Read counterpart of ActHiTaskInstDaoImpl; it adds nothing to MyBatisQueryDaoImpl except the
 * namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActHiTaskInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;

import org.springframework.stereotype.Repository;

@Repository
public class ActHiTaskInstQueryDaoImpl extends MyBatisQueryDaoImpl<String, ActHiTaskInstPo> implements ActHiTaskInstQueryDao {
	@Override
	public String getNamespace() {
		// The same namespace as the write DAO, so reads and writes resolve against the same
		// statement names.
		return ActHiTaskInstPo.class.getName();
	}
}
