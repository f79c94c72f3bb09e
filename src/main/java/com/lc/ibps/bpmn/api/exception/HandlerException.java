package com.lc.ibps.bpmn.api.exception;

/**
 * Thrown when a node's pre or post handler fails.
 */
public class HandlerException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so callers need not declare it; the cause keeps the handler's own failure.
	 */
	public HandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
