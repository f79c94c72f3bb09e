/*
 * Records one person or group a changed task is handed to; taskChangeId links it to its change
 * record, and executorName is filled only for display.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 流程任务改派执行人：one assignee of a task change.
 */
public class BpmTaskChangeAssignPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 改派记录ID */
	protected String taskChangeId;
	/** 执行人类型，如 employee */
	protected String type;
	/** 执行人ID */
	protected String executor;

	/** 执行人名称（不持久化） */
	protected String executorName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTaskChangeId() {
		return taskChangeId;
	}

	public void setTaskChangeId(String taskChangeId) {
		this.taskChangeId = taskChangeId;
	}

	public String getType() {
		return type;
	}

	/**
	 * Read executor according to this type; nothing here checks the value.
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

	/**
	 * Null on a freshly read row, since the name is not stored.
	 */
	public String getExecutorName() {
		return executorName;
	}

	public void setExecutorName(String executorName) {
		this.executorName = executorName;
	}
}
