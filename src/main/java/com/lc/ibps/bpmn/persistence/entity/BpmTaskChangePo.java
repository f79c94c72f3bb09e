/*
 * Records one change of a task's handler: the task and its instance, the original owner, the
 * change type and comment, the running or completed status, and who completed it and when. The
 * assignees sit in a separate list of BpmTaskChangeAssignPo rows, and delBeforeSave is a save-time
 * switch that is not stored.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 流程任务改派：a task handed from its owner to others (transfer, shift), with the assignees.
 */
public class BpmTaskChangePo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	protected String taskId;
	protected String taskName;
	protected String taskSubject;
	protected String nodeId;
	protected String procInstId;
	/** 原执行人 */
	protected String ownerId;
	/** 改派类型，如 assignee */
	protected String changeType;
	/** 状态：running，完成后为 completed */
	protected String status;
	protected String comment;
	protected Date createTime;
	/** 完成人 */
	protected String executor;
	protected Date completeTime;

	/** 保存前是否先删除已有的执行人（不持久化） */
	protected boolean delBeforeSave;
	/**
	 * Null until set and held by reference; each entry points back through taskChangeId to this
	 * row's id.
	 */
	protected List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getTaskSubject() {
		return taskSubject;
	}

	public void setTaskSubject(String taskSubject) {
		this.taskSubject = taskSubject;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	/**
	 * The handler the task is taken from, kept apart from executor, who finished the change.
	 */
	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Takes any string; the running and completed values are not checked here.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getExecutor() {
		return executor;
	}

	/**
	 * Holds who completed the change, not an assignee; assignees are in the list.
	 */
	public void setExecutor(String executor) {
		this.executor = executor;
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	/**
	 * Primitive, so it defaults to false; it only carries a caller's choice to the save step and
	 * is not a column.
	 */
	public boolean isDelBeforeSave() {
		return delBeforeSave;
	}

	public void setDelBeforeSave(boolean delBeforeSave) {
		this.delBeforeSave = delBeforeSave;
	}

	public List<BpmTaskChangeAssignPo> getBpmTaskChangeAssignPoList() {
		return bpmTaskChangeAssignPoList;
	}

	public void setBpmTaskChangeAssignPoList(List<BpmTaskChangeAssignPo> bpmTaskChangeAssignPoList) {
		this.bpmTaskChangeAssignPoList = bpmTaskChangeAssignPoList;
	}
}
