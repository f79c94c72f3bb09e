package com.lc.ibps.base.core.entity;

/**
 * The outcome of an operation: a result code and a message.
 */
public class ResultMessage {
	/**
	 * Result codes are 1 for success and 0 for failure; no other values are named here.
	 */
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;

	private int result;
	private String message;

	public ResultMessage(int result, String message) {
		this.result = result;
		this.message = message;
	}

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
