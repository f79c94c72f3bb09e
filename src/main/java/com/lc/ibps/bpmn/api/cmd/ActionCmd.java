package com.lc.ibps.bpmn.api.cmd;

/**
 * A command acting on a process instance (start it, finish one of its tasks). Besides what the
 * caller sends, it carries transit variables: objects handed between the steps of one action
 * (for example "processInstance" and "bpmTask_"), which are not process variables.
 */
public interface ActionCmd {
	/** Id of the process instance (the platform's, not the engine's). */
	String getInstId();

	String getBusinessKey();

	/** Id of the user who acts. */
	String getCurUser();

	/** Business data sent with the action, as JSON. */
	String getBusData();

	/**
	 * The transit variable with this name, or null when none was added under it.
	 */
	Object getTransitVars(String name);

	/**
	 * Adds the transit variable, replacing any value already held under this name.
	 */
	void addTransitVars(String name, Object value);
}
