package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * A row of the engine's ACT_RU_EXECUTION: the execution, its process instance and the activity it
 * is at.
 */
public class ActExecutionPo implements Serializable {
	/**
	 * An explicit value, so adding a field does not by itself make older serialized copies
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id names the execution, not the instance; several executions can share one procInstId.
	 */
	protected String id;
	/** 流程实例ID（PROC_INST_ID_） */
	protected String procInstId;
	/** 当前节点ID（ACT_ID_） */
	protected String actId;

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

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}
}
