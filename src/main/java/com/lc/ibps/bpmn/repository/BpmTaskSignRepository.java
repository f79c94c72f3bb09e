package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;

/**
 * Repository for countersign votes. Lookups without a scope are deprecated. Their scoped
 * replacements take scope 0, 1 or 2, as documented below.
 */
public interface BpmTaskSignRepository extends IRepository<String, BpmTaskSignPo,BpmTaskSign>{
	
	/**
	 * 根据任务和身份获取指定会签数据。
	 * 
	 * @param task
	 * @param identity
	 * @return
	 */
	BpmTaskSignPo getSignData(IBpmTask task, BpmIdentity identity);
	
	/**
	 * 根据实例ID和节点ID获取会签投票所有数据。
	 * 
	 * @param instId
	 * @param nodeId
	 * @return
	 */
	@Deprecated
	List<BpmTaskSignPo> getVoteByInstNode(String instId, String nodeId);
	
	/**
	 * 根据实例ID、节点ID和索引值获取指定数据。
	 * 
	 * @param instId
	 * @param nodeId
	 * @param index
	 * @return
	 */
	@Deprecated
	BpmTaskSignPo getByInstNodeIdx(String instId, String nodeId, Integer index);
	
	/**
	 * 根据实例ID和节点ID，获取最大的INDEX值。
	 * 
	 * @param instId
	 * @param nodeId
	 * @return
	 */
	@Deprecated
	Integer getMaxByInstNode(String instId, String nodeId);
	
	/**
	 * 根据实例ID和节点ID，获取最最后的会签数据。
	 * 
	 * @param instId
	 * @param nodeId
	 * @return
	 */
	BpmTaskSignPo getLastResult(String instId, String nodeId);
	
	/**
	 * 根据实例ID和节点ID获取会签投票所有数据。
	 * 
	 * @param instId
	 * @param nodeId
	 * @param scope 投票范围，0：仅本节点，1：全部，2：同一子流程
	 * @return
	 */
	List<BpmTaskSignPo> getVoteByInstNode(String instId, String nodeId, String scope);
	
	/**
	 * 根据实例ID、节点ID和索引值获取指定数据。
	 * 
	 * @param instId
	 * @param nodeId
	 * @param index
	 * @param scope 投票范围，0：仅本节点，1：全部，2：同一子流程
	 * @return
	 */
	BpmTaskSignPo getByInstNodeIdx(String instId, String nodeId, Integer index, String scope);
	
	/**
	 * 根据实例ID和节点ID，获取最大的INDEX值。
	 * 
	 * @param instId
	 * @param nodeId
	 * @param scope 投票范围，0：仅本节点，1：全部，2：同一子流程
	 * @return
	 */
	Integer getMaxByInstNode(String instId, String nodeId, String scope);
	
	/**
	 * 根据实例ID和节点ID，获取最最后的会签数据。
	 * 
	 * @param instId
	 * @param nodeId
	 * @param scope 投票范围，0：仅本节点，1：全部，2：同一子流程
	 * @return
	 */
	BpmTaskSignPo getLastResult(String instId, String nodeId, String scope);
	
	/**
	 * 根据任务ID，查询会签数据。
	 * 
	 * @param taskId
	 * @return
	 */
	@Deprecated
	BpmTaskSignPo getByTaskId(String taskId);
	
	/**
	 * getByTaskId is overloaded on its second argument: an Integer selects a sign index, a String
	 * selects a voter id. A bare null literal there is ambiguous and does not compile without a
	 * cast.
	 */
	BpmTaskSignPo getByTaskId(String taskId, Integer signIndex);
	
	/**
	 * Looks up the vote one voter cast on the task.
	 */
	BpmTaskSignPo getByTaskId(String taskId, String voterId);
	
	/**
	 * Returns all sign rows that share one batch value.
	 */
	List<BpmTaskSignPo> findByBatch(String batch);
	
	/**
	 * 根据任务ID，查询会签数据。
	 * 
	 * @param taskId
	 * @return
	 */
	List<BpmTaskSignPo> findByTaskId(String taskId);
}
