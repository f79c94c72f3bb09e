/*
 * Holds one voter's entry in a countersign round of a node in a process instance as a plain
 * serializable bean. Entries of a round are grouped by batch and ordered by index. The vote, the
 * round's result and the privilege mode are kept as string keys, not enum values.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 会签数据：one voter of one countersign round (batch) of a node.
 */
public class BpmTaskSignPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 流程实例ID */
	protected String instId;
	protected String nodeId;
	/** 任务ID；串行会签中随轮次（index）补上 */
	protected String taskId;
	/** 会签批次：同一轮会签的记录共用 */
	protected String batch;
	/** 在批次中的序号（引擎的 loopCounter） */
	protected int index;
	/** 投票人ID */
	protected String voterId;
	/** 投票结果，VoteResult 的 key；未投票为 "no" */
	protected String voteResult;
	protected Date voteTime;
	/** 会签结果（整个批次的结果，记在决定它的那条记录上） */
	protected String signResult;
	/** 特权模式，PrivilegeMode 的 key */
	protected String privilege;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInstId() {
		return instId;
	}

	public void setInstId(String instId) {
		this.instId = instId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getBatch() {
		return batch;
	}

	public void setBatch(String batch) {
		this.batch = batch;
	}

	/**
	 * A primitive int, so an entry whose index was never set reads as 0, the same as an entry
	 * explicitly placed first.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getVoterId() {
		return voterId;
	}

	public void setVoterId(String voterId) {
		this.voterId = voterId;
	}

	public String getVoteResult() {
		return voteResult;
	}

	public void setVoteResult(String voteResult) {
		this.voteResult = voteResult;
	}

	/**
	 * Returns the stored Date itself, so a caller that changes it changes this entry. setVoteTime
	 * keeps the given object in the same way.
	 */
	public Date getVoteTime() {
		return voteTime;
	}

	public void setVoteTime(Date voteTime) {
		this.voteTime = voteTime;
	}

	public String getSignResult() {
		return signResult;
	}

	public void setSignResult(String signResult) {
		this.signResult = signResult;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
}
