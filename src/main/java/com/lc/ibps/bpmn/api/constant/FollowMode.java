package com.lc.ibps.bpmn.api.constant;

/**
 * Whether a decided countersign completes at once or waits for every vote.
 */
public enum FollowMode {
	COMPLETE("complete"),
	WAIT("wait");

	private final String key;

	FollowMode(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The constant with this key, or null. */
	public static FollowMode fromKey(String key) {
		for (FollowMode item : values()) {
			// Exact, case-sensitive match; a null or unknown key returns null.
			if (item.key.equals(key)) {
				return item;
			}
		}
		return null;
	}
}
