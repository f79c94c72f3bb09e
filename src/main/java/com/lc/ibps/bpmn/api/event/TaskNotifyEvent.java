package com.lc.ibps.bpmn.api.event;

import org.springframework.context.ApplicationEvent;

/**
 * Asks for the notices of a task action to be sent; the source is the notice model.
 */
public class TaskNotifyEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * The source must be non-null; listeners cast getSource() to NotifyTaskModel.
	 */
	public TaskNotifyEvent(NotifyTaskModel source) {
		super(source);
	}
}
