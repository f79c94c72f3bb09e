/*
 * The outcome of a countersign vote: whether the vote has finished, the node status to record, and
 * a batch id.
 */
package com.lc.ibps.bpmn.api.plugin.task;

import com.lc.ibps.bpmn.api.constant.NodeStatus;

/**
 * 会签结果：会签是否完成、节点的结果状态及会签批次。
 */
public class SignRes {
	private boolean complete = false;
	private NodeStatus nodeStatus;
	private String batch;

	/**
	 * Leaves complete false and both the status and the batch null, for callers that fill the
	 * fields through setters.
	 */
	public SignRes() {
	}

	/**
	 * This form leaves the batch null, so it must be set separately when it is needed.
	 */
	public SignRes(boolean complete, NodeStatus nodeStatus) {
		this.complete = complete;
		this.nodeStatus = nodeStatus;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public NodeStatus getNodeStatus() {
		return nodeStatus;
	}

	public void setNodeStatus(NodeStatus nodeStatus) {
		this.nodeStatus = nodeStatus;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}
}
