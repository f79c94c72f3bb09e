/*
 * Declares no statements of its own. Every operation is inherited from MyBatisDaoImpl and bound to
 * the namespace below.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActHiTaskInstDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;

import org.springframework.stereotype.Repository;

/**
 * Writes the engine's ACT_HI_TASKINST, namespaced by ActHiTaskInstPo.
 */
@Repository
public class ActHiTaskInstDaoImpl extends MyBatisDaoImpl<String, ActHiTaskInstPo> implements ActHiTaskInstDao {
	@Override
	public String getNamespace() {
		// The entity class name serves as the namespace of the inherited statements.
		return ActHiTaskInstPo.class.getName();
	}
}
