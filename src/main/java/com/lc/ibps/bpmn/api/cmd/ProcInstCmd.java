package com.lc.ibps.bpmn.api.cmd;

/**
 * Command that starts a process instance (or saves it as a draft). The definition is named by
 * one of procDefId, flowKey or bpmnDefId.
 */
public interface ProcInstCmd extends ActionCmd {
	/**
	 * Id of the definition, one of the three ways to name it.
	 */
	String getProcDefId();

	/** Key of the definition. */
	String getFlowKey();

	/** Id of the engine's definition. */
	String getBpmnDefId();

	/** Subject of the instance; empty means it is built from the definition's subject rule. */
	String getSubject();

	String getCurUserName();

	String getTenantId();

	String getFormOptions();

	/**
	 * Version of the form page the data was entered on.
	 */
	String getVersion();
}
