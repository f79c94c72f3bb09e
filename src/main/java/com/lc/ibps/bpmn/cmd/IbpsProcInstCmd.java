/*
 * Carries the values ProcInstCmd reads to pick a process definition and to name the instance, on
 * top of the action data inherited from BaseActionCmd. Every field has a plain getter and setter,
 * and nothing here checks or derives a value.
 */
package com.lc.ibps.bpmn.cmd;

import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;

/**
 * Command that starts a process instance or saves it as a draft.
 */
public class IbpsProcInstCmd extends BaseActionCmd implements ProcInstCmd {
	private String procDefId;
	private String flowKey;
	private String bpmnDefId;
	private String subject;

	@Override
	public String getProcDefId() {
		return procDefId;
	}

	public void setProcDefId(String procDefId) {
		this.procDefId = procDefId;
	}

	@Override
	public String getFlowKey() {
		return flowKey;
	}

	public void setFlowKey(String flowKey) {
		this.flowKey = flowKey;
	}

	@Override
	public String getBpmnDefId() {
		return bpmnDefId;
	}

	public void setBpmnDefId(String bpmnDefId) {
		this.bpmnDefId = bpmnDefId;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
