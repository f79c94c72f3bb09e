package com.lc.ibps.bpmn.api.constant;

/**
 * Variable of a message template; the key is the variable name. BASE_URL's key also names the
 * property that holds the base URL.
 */
public enum TemplateVar {
	/**
	 * Its key is both a template variable and the name of the base URL property.
	 */
	BASE_URL("baseUrl"),
	INST_ID("instId"),
	INST_SUBJECT("instSubject"),
	TASK_ID("taskId"),
	TASK_SUBJECT("taskSubject"),
	NODE_NAME("nodeName"),
	CAUSE("cause"),
	RECEIVERID("receiverId"),
	CURRENT_USER("currentUser");

	private final String key;

	TemplateVar(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
