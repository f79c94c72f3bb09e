package com.lc.ibps.bpmn.api.service;

/**
 * 流程执行堆栈服务。
 */
public interface BpmExecService {

	/**
	 * 驳回时将执行出栈到目标节点。
	 * @param instId			流程实例ID
	 * @param nodeId			驳回的节点
	 * @param token				驳回节点的令牌
	 * @param backHandMode		驳回后的返回方式，如direct、normal
	 * @param destination		目标节点
	 * @param destinationToken	目标节点的令牌
	 * @param userId			操作人
	 */
	void pop(String instId, String nodeId, String token, String backHandMode, String destination, String destinationToken, String userId);

	/**
	 * 驳回到发起人时将执行出栈到开始节点。
	 * @param instId		流程实例ID
	 * @param nodeId		驳回的节点
	 * @param backHandMode	驳回后的返回方式
	 * @param userId		操作人
	 */
	void popToStart(String instId, String nodeId, String backHandMode, String userId);
}
