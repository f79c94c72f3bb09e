/*
 * Repository contract for approval records. Beside the base IRepository operations, it adds
 * lookups by instance, by node and by parent instance, and walks up or down the instance
 * hierarchy.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;

import java.util.List;

/**
 * 流程审批记录 资源库接口。Lists come oldest first.
 */
public interface BpmApproveRepository extends IRepository<String, BpmApprovePo, BpmApprove> {

	/**
	 * BpmApproveRepositoryImpl answers this by passing a one-element list to the DAO's
	 * multi-instance query.
	 */
	List<BpmApprovePo> getByInstId(String instId);

	/**
	 * Takes the same two keys as findByInstNodeId but has no pending flag.
	 */
	List<BpmApprovePo> getByInstNodeId(String instId, String nodeId);

	/**
	 * 节点的审批记录：pending为true时待审批的，为false时已处理的。
	 */
	List<BpmApprovePo> findByInstNodeId(String instId, String nodeId, boolean pending);

	/**
	 * 同findByInstNodeId，查历史表。
	 */
	List<BpmApprovePo> findHisByInstNodeId(String instId, String nodeId, boolean pending);

	/**
	 * 实例中填写了意见的审批记录。
	 */
	List<BpmApprovePo> getFormOpinionByInstId(String instId);

	/**
	 * 实例已归档的审批记录。
	 */
	List<BpmApprovePo> queryHistorys(String instId);

	/**
	 * 父实例pinstId下按引擎定义defId运行的子实例的审批记录，按实例分组。
	 */
	List<BpmApprovePo> findByPinstDefId(String pinstId, String defId);

	/**
	 * Takes the same parameters as findByPinstDefId, and the implementation passes both straight
	 * to its own DAO query.
	 */
	List<BpmApprovePo> findHisByPinstDefId(String pinstId, String defId);

	/**
	 * 实例所在的顶层实例ID（沿审批记录的父实例上溯）。
	 */
	String getTopInstId(String instId);

	/**
	 * 该实例及其全部子孙实例的ID。
	 */
	List<String> getListByInstId(String instId);
}
