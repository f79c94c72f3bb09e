package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import org.springframework.context.ApplicationEvent;

/**
 * Published by the engine when a process instance starts; the source is its execution.
 */
public class ProcStartEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * A null execution throws IllegalArgumentException; getSource() returns it as Object, so
	 * listeners must cast.
	 */
	public ProcStartEvent(BpmDelegateExecution source) {
		super(source);
	}
}
