package com.lc.ibps.bpmn.api.constant;

/**
 * One voter's countersign vote; NO means the voter has not voted yet.
 */
public enum VoteResult {
	AGREE("agree"),
	OPPOSE("oppose"),
	/**
	 * The vote of a voter who has not voted yet.
	 */
	NO("no");

	private final String key;

	VoteResult(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
