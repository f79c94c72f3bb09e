package com.lc.ibps.bpmn.api.model.inst;

/**
 * A process instance as the services see it.
 */
public interface IBpmProcInst {

	/** Value of the forbidden flag: the instance may run. */
	int FORBIDDEN_NO = 0;
	/** Value of the forbidden flag: the instance is forbidden. */
	int FORBIDDEN_YES = 1;

	/**
	 * This record's own id; getBpmnInstId gives the engine's id, and the two are not
	 * interchangeable.
	 */
	String getId();

	String getSubject();

	String getParentInstId();

	String getProcDefId();

	String getProcDefKey();

	/** Id of the engine process instance. */
	String getBpmnInstId();

	String getBizKey();

	/** The business data mode, e.g. "instance" or "table". */
	String getDataMode();

	/** The status key, see ProcInstStatus. */
	String getStatus();

	String getCreateBy();
}
