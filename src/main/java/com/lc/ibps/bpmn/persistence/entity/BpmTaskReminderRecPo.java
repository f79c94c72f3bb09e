/*
 * Records one reminder sent for a node of a process instance, keeping the definition, instance and
 * node ids with the reminder type and the time it was sent.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 任务催办记录：one reminder sent for a node of an instance.
 */
public class BpmTaskReminderRecPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	protected String procDefId;
	protected String procInstId;
	protected String nodeId;
	/** 催办类型 */
	protected Short remindType;
	/** 催办时间 */
	protected Date remindTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * Boxed Short, so a record whose type was never set reads as null.
	 */
	public Short getRemindType() {
		return remindType;
	}

	public void setRemindType(Short remindType) {
		this.remindType = remindType;
	}

	/**
	 * Returns the stored Date itself, not a copy, so a caller that changes it changes this record
	 * too. The setter likewise keeps the caller's object.
	 */
	public Date getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(Date remindTime) {
		this.remindTime = remindTime;
	}
}
