package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Write DAO for approval records, namespaced by BpmApprovePo.
 */
@Repository
public class BpmApproveDaoImpl extends MyBatisDaoImpl<String, BpmApprovePo> implements BpmApproveDao {
	@Override
	public String getNamespace() {
		return BpmApprovePo.class.getName();
	}

	/**
	 * Copies the instance's records into the history table; the running rows stay until
	 * delByInstId.
	 */
	@Override
	public void archiveHistory(String instId) {
		// An insert of history rows; run it before delByInstId, or the records are lost.
		createByKey("archiveHistory", instId);
	}

	@Override
	public void delByInstList(List<String> instIds) {
		deleteByKey("delByInstList", instIds);
	}

	/**
	 * Sets the status of the instance's pending records, of one node when nodeId is given, and
	 * completes them now. The callers pass the acting user as the fourth argument (null from the
	 * countersign completion); when given it is recorded as the auditor.
	 */
	@Override
	public void updStatusByWait(String instId, String nodeId, String status, String userId) {
		// The PENDING key limits the update to records still waiting; a null nodeId covers the
		// whole instance.
		updateByKey("updStatusByWait", b().a("instId", instId).a("nodeId", nodeId).a("status", status).a("auditor", userId)
				.a("pending", NodeStatus.PENDING.getKey()).p());
	}

	@Override
	public void updStatusByInstList(List<String> instIds, NodeStatus nodeStatus) {
		// Same pending guard as updStatusByWait: only waiting records of the listed instances take
		// the new status.
		updateByKey("updStatusByInstList", b().a("instIds", instIds).a("status", nodeStatus.getKey())
				.a("pending", NodeStatus.PENDING.getKey()).p());
	}

	@Override
	public void delByInstId(String instId) {
		deleteByKey("delByInstId", instId);
	}
}
