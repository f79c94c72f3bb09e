package com.lc.ibps.bpmn.api.model.vo;

import com.lc.ibps.bpmn.api.constant.NodeStatus;

/**
 * The new status of the approval record of an instance's node (and task, when given).
 */
public class ApprovalVo {
	private String instId;
	private String nodeId;
	private NodeStatus nodeStatus;
	private String taskId;

	/**
	 * There are no setters, so all four values are fixed here. Pass a null taskId to address only
	 * the node.
	 */
	public ApprovalVo(String instId, String nodeId, NodeStatus nodeStatus, String taskId) {
		this.instId = instId;
		this.nodeId = nodeId;
		this.nodeStatus = nodeStatus;
		this.taskId = taskId;
	}

	public String getInstId() {
		return instId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public NodeStatus getNodeStatus() {
		return nodeStatus;
	}

	public String getTaskId() {
		return taskId;
	}
}
