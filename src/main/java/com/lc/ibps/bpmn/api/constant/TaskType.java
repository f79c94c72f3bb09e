package com.lc.ibps.bpmn.api.constant;

/**
 * Kind of a task, stored as the task status. The key is the constant's name.
 */
public enum TaskType {
	NORMAL,
	AGENT,
	DELIVERTO,
	TRANSFORMED,
	COMMU;

	/**
	 * The stored status is name(), so renaming a constant changes the stored value.
	 */
	public String getKey() {
		return name();
	}
}
