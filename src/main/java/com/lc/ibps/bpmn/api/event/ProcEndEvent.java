package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import org.springframework.context.ApplicationEvent;

/**
 * Published by the engine when a process instance ends; the source is its execution.
 */
public class ProcEndEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * EventObject rejects a null source with IllegalArgumentException; listeners cast getSource()
	 * back to BpmDelegateExecution.
	 */
	public ProcEndEvent(BpmDelegateExecution source) {
		super(source);
	}
}
