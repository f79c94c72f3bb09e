package org.activiti.engine.impl.event;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.springframework.context.ApplicationEvent;

/**
 * Published by the engine adapter when an embedded sub-process ends; the source is the model.
 */
public class SubProcessEndEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public SubProcessEndEvent(SubProcessStartOrEndEventModel source) {
		// Listeners cast getSource() back to SubProcessStartOrEndEventModel, which this
		// constructor guarantees.
		super(source);
	}
}
