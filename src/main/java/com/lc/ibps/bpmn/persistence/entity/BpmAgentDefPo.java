/*
 * Plain serializable bean linking an agent setting to one process definition key, with the
 * definition name carried alongside.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 流程代理对象：one definition that a partial agent covers.
 */
public class BpmAgentDefPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 代理ID */
	protected String agentId;
	/** 流程Key */
	protected String procDefKey;
	/** 流程名称（按Key取，不存储） */
	protected String procDefName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}
}
