package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * Published before and after a task action is handled; the source says which.
 */
public class DoNextEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Listeners read the AopType of the source to tell before from after.
	 */
	public DoNextEvent(DoNextModel source) {
		super(source);
	}
}
