package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import org.springframework.context.ApplicationEvent;

/**
 * Published by the engine when a countersign task is created; the source is the task.
 */
public class TaskSignCreateEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Source must be non-null; listeners get the created countersign task back by casting
	 * getSource().
	 */
	public TaskSignCreateEvent(BpmDelegateTask source) {
		super(source);
	}
}
