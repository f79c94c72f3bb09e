package com.lc.ibps.bpmn.api.exception;

/**
 * Thrown when a process instance cannot be started.
 */
public class StartFlowException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Message only, no cause; being unchecked, callers need not declare it.
	 */
	public StartFlowException(String message) {
		super(message);
	}
}
