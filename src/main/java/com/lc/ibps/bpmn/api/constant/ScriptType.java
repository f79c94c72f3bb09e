package com.lc.ibps.bpmn.api.constant;

/**
 * When a node's user script runs; the key names it in the node's scripts.
 */
public enum ScriptType {
	START("start"),
	END("end"),
	CREATE("create"),
	COMPLETE("complete");

	private final String key;

	ScriptType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The type with this key, or null. */
	public static ScriptType fromKey(String key) {
		// Exact, case-sensitive match; a null or unknown key returns null.
		for (ScriptType type : values()) {
			if (type.key.equals(key)) {
				return type;
			}
		}
		return null;
	}
}
