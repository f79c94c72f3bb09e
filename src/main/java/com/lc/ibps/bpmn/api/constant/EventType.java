package com.lc.ibps.bpmn.api.constant;

/**
 * Process event that notices are configured for; the key names it in the notify settings.
 */
public enum EventType {
	/**
	 * The key must equal the event's name in the notify settings.
	 */
	END_EVENT("endEvent");

	private final String key;

	EventType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
