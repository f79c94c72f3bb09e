package com.lc.ibps.bpmn.api.constant;

/**
 * A countersign privilege; the key names the privilege in the node settings.
 */
public enum PrivilegeMode {
	/**
	 * The key must equal the privilege's name in the node settings.
	 */
	ALL("all"),
	DIRECT("direct"),
	ONETICKET("oneticket"),
	ALLOW_ADD_SIGN("allowAddSign");

	private final String key;

	PrivilegeMode(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
