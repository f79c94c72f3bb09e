/*
 * Plain serializable bean for one condition row of an agent setting, pairing the agent user with a
 * condition string.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;

/**
 * 流程代理条件：the agent who takes the task when the condition (a JSON array) holds.
 */
public class BpmAgentConditionPo implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 代理ID */
	protected String agentId;
	/** 代理人ID */
	protected String agenterId;
	/** 代理人名称（不存储） */
	protected String agenterName;
	/** 条件 */
	protected String condition;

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

	public String getAgenterId() {
		return agenterId;
	}

	public void setAgenterId(String agenterId) {
		this.agenterId = agenterId;
	}

	public String getAgenterName() {
		return agenterName;
	}

	public void setAgenterName(String agenterName) {
		this.agenterName = agenterName;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
