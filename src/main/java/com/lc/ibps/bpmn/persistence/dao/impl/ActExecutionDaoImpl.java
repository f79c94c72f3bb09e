/*
 * Each method passes its arguments on to one or more named MyBatis statements, and no check or
 * caching happens here. The instance-list deletes pass the id list unchanged as the statement
 * parameter. Order matters in two places. delete clears references before removing the row.
 * multipleInstancesRejectAdjust removes the variables and the links before it deletes the
 * executions.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Writes the engine's ACT_RU_EXECUTION and deletes an instance's engine rows, namespaced by
 * ActExecutionPo.
 */
@Repository
public class ActExecutionDaoImpl extends MyBatisDaoImpl<String, ActExecutionPo> implements ActExecutionDao {
	@Override
	public String getNamespace() {
		// Returns the entity class name, which is the namespace the statement keys used below
		// belong to.
		return ActExecutionPo.class.getName();
	}

	/**
	 * Rows pointing at this execution (as parent, super or process instance) are unlinked first,
	 * so executions can be deleted in any order.
	 */
	@Override
	public void delete(String id) {
		updateByKey("unlinkExec", id);
		super.delete(id);
	}

	@Override
	public void multipleInstancesRejectAdjust(String procInstId) {
		// The three steps all use procInstId and run in this order: first the child executions'
		// variables go, then the references between executions are cleared, and only then are the
		// child executions deleted.
		deleteByKey("delChildVars", procInstId);
		updateByKey("unlinkChildExecs", procInstId);
		deleteByKey("multipleInstancesRejectAdjust", procInstId);
	}

	/**
	 * This method and the list deletes that follow differ only in the statement key. Each passes
	 * the list through unchanged.
	 */
	@Override
	public void delVarsByInstList(List<String> instIds) {
		deleteByKey("delVarsByInstList", instIds);
	}

	@Override
	public void delCandidateByInstList(List<String> instIds) {
		deleteByKey("delCandidateByInstList", instIds);
	}

	@Override
	public void delTaskByByInstList(List<String> instIds) {
		deleteByKey("delTaskByByInstList", instIds);
	}

	@Override
	public void delEventSubByInstList(List<String> instIds) {
		deleteByKey("delEventSubByInstList", instIds);
	}

	@Override
	public void delHiVarByInstList(List<String> instIds) {
		deleteByKey("delHiVarByInstList", instIds);
	}

	@Override
	public void delHiCandidateByInstList(List<String> instIds) {
		deleteByKey("delHiCandidateByInstList", instIds);
	}

	@Override
	public void delHiTaskByInstList(List<String> instIds) {
		deleteByKey("delHiTaskByInstList", instIds);
	}

	@Override
	public void delHiActInstByInstList(List<String> instIds) {
		deleteByKey("delHiActInstByInstList", instIds);
	}

	@Override
	public void delHiProcinstByInstList(List<String> instIds) {
		deleteByKey("delHiProcinstByInstList", instIds);
	}

	@Override
	public void delByInstIdExecNodeId(String bpmnInstId, List<String> nodeIds, String instId) {
		// All three arguments go to the one statement, labelled bpmnInstId, nodeIds and instId.
		deleteByKey("delByInstIdExecNodeId", b().a("bpmnInstId", bpmnInstId).a("nodeIds", nodeIds).a("instId", instId).p());
	}
}
