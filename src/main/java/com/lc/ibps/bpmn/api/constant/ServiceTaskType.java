package com.lc.ibps.bpmn.api.constant;

/**
 * Kind of an automatic task, as named by its plugin and by the type attribute of its element.
 */
public enum ServiceTaskType {
	/**
	 * The key must equal both the plugin's name and the element's type attribute.
	 */
	MESSAGE("message"),
	SCRIPT("script");

	private final String key;

	ServiceTaskType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
