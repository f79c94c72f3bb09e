/*
 * Records one operation against a process instance or one of its tasks as a serializable bean of
 * stored columns and three display-only names. The stored part ties the entry to instance,
 * definition, node and task IDs, the operation type, opinion and content, and who acted and when.
 * operTypeName, creator and procDefName are not persisted and stay null until a caller fills them
 * for display.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 流程操作记录：one operation on an instance or a task, as the log thread writes it.
 */
public class BpmOperLogPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 流程实例标题 */
	protected String procInstSubject;
	protected String procInstId;
	protected String procDefId;
	protected String procDefKey;
	protected String nodeId;
	/**
	 * May be left null for an operation on the whole instance rather than one task.
	 */
	protected String taskId;
	/** 操作类型（BpmOperTypeEnum的key） */
	protected String operType;
	/** 意见 */
	protected String option;
	/** 是否插队：Y/N */
	protected String interpose;
	/**
	 * Free text of the entry, kept apart from option, which holds the handler's opinion.
	 */
	protected String content;
	/**
	 * Stores the operator's ID; the readable name goes in creator, which is not persisted.
	 */
	protected String createBy;
	/**
	 * Not set by this bean, so it is null until the writer assigns it.
	 */
	protected Date createTime;

	/** 操作类型名称（不持久化） */
	protected String operTypeName;
	/** 操作人姓名（不持久化） */
	protected String creator;
	/** 流程定义名称（不持久化） */
	protected String procDefName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProcInstSubject() {
		return procInstSubject;
	}

	public void setProcInstSubject(String procInstSubject) {
		this.procInstSubject = procInstSubject;
	}

	public String getProcInstId() {
		return procInstId;
	}

	public void setProcInstId(String procInstId) {
		this.procInstId = procInstId;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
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

	public String getOperType() {
		return operType;
	}

	public void setOperType(String operType) {
		this.operType = operType;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getInterpose() {
		return interpose;
	}

	/**
	 * Stores Y/N as a String, unlike the Short 1/0 flag of the same name on execution rows, so the
	 * two cannot be compared directly.
	 */
	public void setInterpose(String interpose) {
		this.interpose = interpose;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getOperTypeName() {
		return operTypeName;
	}

	public void setOperTypeName(String operTypeName) {
		this.operTypeName = operTypeName;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}
}
