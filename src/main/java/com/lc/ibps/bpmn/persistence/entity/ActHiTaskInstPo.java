/*
 * Plain serializable bean holding one historic task's id, instance, node key, name and start and
 * end times, with no logic beyond getters and setters.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the engine's ACT_HI_TASKINST.
 */
public class ActHiTaskInstPo implements Serializable {
	/**
	 * Java serialization checks this value on read, so changing it makes earlier serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	protected String id;
	protected String procInstId;
	/** 节点ID（TASK_DEF_KEY_） */
	protected String taskDefKey;
	protected String name;
	protected Date startTime;
	/**
	 * Date references are stored and returned as they are, so a caller that mutates one changes
	 * this object.
	 */
	protected Date endTime;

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

	public String getTaskDefKey() {
		return taskDefKey;
	}

	public void setTaskDefKey(String taskDefKey) {
		this.taskDefKey = taskDefKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
