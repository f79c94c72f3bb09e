package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Reads approval records. Lists come oldest first; the *His* reads and queryHistorys read the
 * history table.
 */
@Repository
public class BpmApproveQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmApprovePo> implements BpmApproveQueryDao {
	@Override
	public String getNamespace() {
		return BpmApprovePo.class.getName();
	}

	/**
	 * The latest record of the task, narrowed to the auditor when userId is given.
	 */
	@Override
	public BpmApprovePo getByTaskId(String taskId, String userId) {
		return getByKey("getByTaskId", b().a("taskId", taskId).a("userId", userId).p());
	}

	@Override
	public List<BpmApprovePo> getByInstIds(List<String> instIds) {
		// All records of the listed instances, oldest first as the class note says.
		return findByKey("getByInstIds", instIds);
	}

	/**
	 * Ids of the instances whose records name supInstId as their parent instance.
	 */
	@Override
	public List<String> getBySupInstId(String supInstId) {
		// Read through sqlSessionTemplate because the result is plain id strings, not BpmApprovePo
		// rows.
		return sqlSessionTemplate.selectList(getStatement("getBySupInstId"), supInstId);
	}

	/**
	 * The parent instance id recorded for the instance: "0" or null for a top-level one.
	 */
	@Override
	public String getSupInstByInstId(String instId) {
		return getOne("getSupInstByInstId", instId);
	}

	/**
	 * Pending records of the node.
	 */
	@Override
	public List<BpmApprovePo> getListByInstNodeId(String instId, String nodeId) {
		// The PENDING key is passed in, not written into the statement, so the mapper follows
		// NodeStatus.
		return findByKey("getListByInstNodeId", b().a("instId", instId).a("nodeId", nodeId).a("pending", NodeStatus.PENDING.getKey()).p());
	}

	@Override
	public List<BpmApprovePo> getByInstIdsAndWait(List<String> instIds) {
		// Pending records across several instances, with the same PENDING key as
		// getListByInstNodeId.
		return findByKey("getByInstIdsAndWait", b().a("instIds", instIds).a("pending", NodeStatus.PENDING.getKey()).p());
	}

	@Override
	public List<BpmApprovePo> queryHistorys(String instId) {
		// Reads the history table: all archived records of the instance.
		return findByKey("queryHistorys", instId);
	}

	@Override
	public List<BpmApprovePo> getByInstNodeId(String instId, String nodeId) {
		// Every record of the node, pending or not; getListByInstNodeId keeps only pending ones.
		return findByKey("getByInstNodeId", b().a("instId", instId).a("nodeId", nodeId).p());
	}

	/**
	 * The latest record of the node; its only caller (BpmApprove.updateByVo) passes a task id as
	 * the third argument, which narrows the search to that task when given.
	 */
	@Override
	public BpmApprovePo getByInstNodeId(String instId, String nodeId, String taskId) {
		// Maps to getLastByInstNodeId, not getByInstNodeId, since this overload returns one latest
		// record.
		return getByKey("getLastByInstNodeId", b().a("instId", instId).a("nodeId", nodeId).a("taskId", taskId).p());
	}

	/**
	 * Records of the node: the pending ones when the flag is true, the handled ones when false.
	 */
	@Override
	public List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, boolean pending) {
		return findByKey("findByInstNodeId", nodeParams(instId, nodeId, pending));
	}

	/**
	 * As findByInstNodeId, on the history table.
	 */
	@Override
	public List<BpmApprovePo> findHisByInstNodeId(String instId, String nodeId, boolean pending) {
		return findByKey("findHisByInstNodeId", nodeParams(instId, nodeId, pending));
	}

	private Map<String, Object> nodeParams(String instId, String nodeId, boolean pending) {
		// isPending picks pending or handled records; pending supplies the key that choice
		// compares against.
		return b().a("instId", instId).a("nodeId", nodeId).a("isPending", pending).a("pending", NodeStatus.PENDING.getKey()).p();
	}

	/**
	 * Records of the sub-instances of pinstId run from the engine definition defId, grouped by
	 * instance.
	 */
	@Override
	public List<BpmApprovePo> findByPinstDefId(String pinstId, String defId) {
		return findByKey("findByPinstDefId", b().a("pinstId", pinstId).a("defId", defId).p());
	}

	@Override
	public List<BpmApprovePo> findHisByPinstDefId(String pinstId, String defId) {
		// History-table version of findByPinstDefId.
		return findByKey("findHisByPinstDefId", b().a("pinstId", pinstId).a("defId", defId).p());
	}

	@Override
	public List<BpmApprovePo> queryHandled(QueryFilter queryFilter) {
		// Adds the PENDING key into the caller's filter so the handled query can exclude waiting
		// records.
		queryFilter.addParamsFilter("pending", NodeStatus.PENDING.getKey());
		return queryByQueryFilter("queryHandled", queryFilter);
	}
}
