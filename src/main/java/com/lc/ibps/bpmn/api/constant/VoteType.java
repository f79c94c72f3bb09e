package com.lc.ibps.bpmn.api.constant;

/**
 * Whether a countersign's vote amount is a number of votes or a percentage.
 */
public enum VoteType {
	AMOUNT("amount"),
	PERCENT("percent");

	private final String key;

	VoteType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The constant with this key, or null. */
	public static VoteType fromKey(String key) {
		// Exact, case-sensitive match; a null or unknown key returns null.
		for (VoteType item : values()) {
			if (item.key.equals(key)) {
				return item;
			}
		}
		return null;
	}
}
