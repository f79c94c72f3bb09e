/*
 * Records one candidate for a task, linked by taskId to the task row and by procInstId to its
 * instance; a task has as many rows as it has candidates.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 任务分配人员（候选人）：one executor that may handle a task.
 */
public class BpmTaskAssignPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 任务ID（BpmTaskPo 的 id） */
	protected String taskId;
	/** 流程实例ID */
	protected String procInstId;
	/** 执行者类型："employee" 为用户，其他为组的类型（org、position、role、group…） */
	protected String type;
	/** 执行者ID：用户ID或组ID */
	protected String executor;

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

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getType() {
		return type;
	}

	/**
	 * Set type and executor together; executor is read as a user or group ID according to type.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getExecutor() {
		return executor;
	}

	public void setExecutor(String executor) {
		this.executor = executor;
	}
}
