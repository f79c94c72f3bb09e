package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * Published before and after the engine instance of a process instance is created; the source
 * says which.
 */
public class BpmStartEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Listeners read the AopType of the source to tell before from after.
	 */
	public BpmStartEvent(BpmStartModel source) {
		super(source);
	}
}
