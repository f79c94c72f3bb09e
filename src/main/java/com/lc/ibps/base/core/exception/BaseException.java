package com.lc.ibps.base.core.exception;

/**
 * An error whose message is meant for the user.
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it passes through callers without being declared.
	 */
	public BaseException(String message) {
		super(message);
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
