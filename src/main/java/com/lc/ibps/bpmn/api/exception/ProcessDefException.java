package com.lc.ibps.bpmn.api.exception;

/**
 * Thrown when an operation does not fit the state of a process definition.
 */
public class ProcessDefException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked and message only; no cause is kept.
	 */
	public ProcessDefException(String message) {
		super(message);
	}
}
