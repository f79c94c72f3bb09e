package com.lc.ibps.bpmn.api.nat.task;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import java.util.Map;

/**
 * 引擎的任务服务。
 */
public interface NatTaskService {

	/**
	 * 返回引擎任务；任务不存在时返回null。
	 */
	BpmDelegateTask getByTaskId(String taskId);

	/**
	 * 返回任务可见的变量。
	 */
	Map<String, Object> getVariables(String taskId);

	/**
	 * 完成任务：目标节点为空时按流程图流转，否则离开当前节点（多实例节点则离开整个节点）跳到目标节点。
	 * 当前动作为任务的执行设置了"targetNodeId_"（驳回后直接返回）时记下该节点：到达的节点的任务完成时直接回到它。
	 * @param variables		设置到流程实例上的变量
	 * @param destination	目标节点ID
	 */
	void completeTask(String taskId, Map<String, Object> variables, String destination);

	/**
	 * 加签：给任务所在的会签添加实例，每个执行人一个。
	 * @param taskId		引擎任务ID
	 * @param nodeId		会签节点ID
	 * @param parallel		true与运行中的实例并行，false排在其后，null按节点设置
	 * @param assignees		加签的执行人
	 * @param owners		所属人
	 * @param distributions	分配方式
	 */
	void addSignTask(String taskId, String nodeId, Boolean parallel, String[] assignees, String[] owners, String distributions);
}
