package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import org.springframework.context.ApplicationEvent;

/**
 * Published by the engine when a call activity starts; the source is its execution.
 */
public class CallSubProcStartEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Source is the call activity's execution in the calling process.
	 */
	public CallSubProcStartEvent(BpmDelegateExecution source) {
		super(source);
	}
}
