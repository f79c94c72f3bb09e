package com.lc.ibps.bpmn.api.constant;

/**
 * Which vote count decides a countersign: the agree votes or the oppose votes.
 */
public enum DecideType {
	AGREE("agree"),
	OPPOSE("oppose");

	private final String key;

	DecideType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The constant with this key, or null. */
	public static DecideType fromKey(String key) {
		for (DecideType item : values()) {
			// Exact, case-sensitive match; a null or unknown key returns null.
			if (item.key.equals(key)) {
				return item;
			}
		}
		return null;
	}
}
