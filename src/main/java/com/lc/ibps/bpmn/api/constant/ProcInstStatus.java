package com.lc.ibps.bpmn.api.constant;

/**
 * Status of a process instance. The running key is also the status of a running task change.
 */
public enum ProcInstStatus {
	STATUS_DRAFT("draft"),
	/**
	 * Also the status of a running task change, so the key serves both.
	 */
	STATUS_RUNNING("running"),
	STATUS_SUSPEND("suspend"),
	STATUS_END("end"),
	STATUS_MANUAL_END("manualend");

	private final String key;

	ProcInstStatus(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
