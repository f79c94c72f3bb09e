/*
 * Plain serializable bean for one running task, linking it to its instance, execution, engine
 * definition and node, along with its name and creation time.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the engine's ACT_RU_TASK.
 */
public class ActTaskPo implements Serializable {
	/**
	 * Changing this value breaks the reading of earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	protected String id;
	protected String procInstId;
	/**
	 * The execution the task runs in, kept as a field separate from the instance id.
	 */
	protected String executionId;
	protected String procDefId;
	protected String name;
	/** 节点ID（TASK_DEF_KEY_） */
	protected String taskDefKey;
	/**
	 * The Date is stored by reference, not copied.
	 */
	protected Date createTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getExecutionId() {
		return executionId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTaskDefKey() {
		return taskDefKey;
	}

	public void setTaskDefKey(String taskDefKey) {
		this.taskDefKey = taskDefKey;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
