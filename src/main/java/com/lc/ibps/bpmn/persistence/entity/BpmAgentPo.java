/*
 * Holds one delegation setting: who delegates to whom, between which times, whether it is on, and
 * the detail its type needs. That detail is the per-definition list for partial agents, or the
 * condition list plus one definition key for condition agents. Both lists, and several name and id
 * fields, are carried with the setting rather than computed by it. The class has no logic, only
 * fields, type constants and accessors.
 */
package com.lc.ibps.bpmn.persistence.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 流程代理：the delegator's tasks go to the agent for all definitions (all), the listed ones (part),
 * or, for one definition, to the agent of the first condition that holds (condition).
 */
public class BpmAgentPo implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 启用 */
	public static final String ENABLED = "enabled";
	/** 代理类型：全部流程 */
	public static final String AGENT_TYPE_ALL = "all";
	/** 代理类型：部分流程（见代理对象） */
	public static final String AGENT_TYPE_PART = "part";
	/** 代理类型：条件代理（见代理条件） */
	public static final String AGENT_TYPE_CONDITION = "condition";

	protected String id;
	/** 代理类型 */
	protected String agentType;
	/** 委托人ID */
	protected String delegatorId;
	/** 委托人名称（不存储） */
	protected String delegatorName;
	/** 代理人ID */
	protected String agenterId;
	/** 代理人名称（不存储） */
	protected String agenterName;
	/** 条件代理的流程Key */
	protected String procDefKey;
	/** 流程定义ID、名称（按Key取，不存储） */
	protected String procDefId;
	protected String procDefName;
	/** 是否启用 */
	protected String isEnabled;
	/** 生效时间 */
	protected Date effectiveTime;
	/** 失效时间 */
	protected Date expiryTime;
	/** 保存前是否先删除已有的代理对象和条件（不存储） */
	protected boolean delBeforeSave;
	/** 代理对象 */
	protected List<BpmAgentDefPo> bpmAgentDefPoList;
	/** 代理条件 */
	protected List<BpmAgentConditionPo> bpmAgentConditionPoList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAgentType() {
		return agentType;
	}

	public void setAgentType(String agentType) {
		this.agentType = agentType;
	}

	public String getDelegatorId() {
		return delegatorId;
	}

	public void setDelegatorId(String delegatorId) {
		this.delegatorId = delegatorId;
	}

	public String getDelegatorName() {
		return delegatorName;
	}

	public void setDelegatorName(String delegatorName) {
		this.delegatorName = delegatorName;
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

	public String getProcDefKey() {
		return procDefKey;
	}

	public void setProcDefKey(String procDefKey) {
		this.procDefKey = procDefKey;
	}

	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	public String getProcDefName() {
		return procDefName;
	}

	public void setProcDefName(String procDefName) {
		this.procDefName = procDefName;
	}

	public String getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(String isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Date getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(Date effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public Date getExpiryTime() {
		return expiryTime;
	}

	public void setExpiryTime(Date expiryTime) {
		this.expiryTime = expiryTime;
	}

	public boolean isDelBeforeSave() {
		return delBeforeSave;
	}

	public void setDelBeforeSave(boolean delBeforeSave) {
		this.delBeforeSave = delBeforeSave;
	}

	public List<BpmAgentDefPo> getBpmAgentDefPoList() {
		return bpmAgentDefPoList;
	}

	public void setBpmAgentDefPoList(List<BpmAgentDefPo> bpmAgentDefPoList) {
		this.bpmAgentDefPoList = bpmAgentDefPoList;
	}

	public List<BpmAgentConditionPo> getBpmAgentConditionPoList() {
		return bpmAgentConditionPoList;
	}

	public void setBpmAgentConditionPoList(List<BpmAgentConditionPo> bpmAgentConditionPoList) {
		this.bpmAgentConditionPoList = bpmAgentConditionPoList;
	}
}
