package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;

import java.util.List;

/**
 * 流程节点和任务的执行人服务。
 */
public interface BpmIdentityService {

	/**
	 * 计算节点的执行人。
	 * @param startUser			发起人
	 * @param defId				流程定义ID
	 * @param instId			流程实例ID，预览时可以不存在
	 * @param nodeId			节点ID
	 * @param runtimePreview	是否运行时预览
	 * @param preview			是否预览
	 */
	List<BpmIdentity> findByDefIdNodeIdData(String startUser, String defId, String instId, String nodeId, boolean runtimePreview, boolean preview);

	/**
	 * 按历史流程实例的变量计算节点的执行人。
	 */
	List<BpmIdentity> getHisByNode(String hisInstId, String nodeId);

	/**
	 * 任务的执行人：有所属人时只返回所属人。
	 */
	List<BpmIdentity> getByBpmTask(IBpmTask bpmTask);

	/**
	 * 任务的全部候选人。
	 */
	List<BpmIdentity> getListByBpmTask(IBpmTask bpmTask);
}
