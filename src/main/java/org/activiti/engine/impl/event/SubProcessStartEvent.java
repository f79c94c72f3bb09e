package org.activiti.engine.impl.event;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.springframework.context.ApplicationEvent;

/**
 * Published by the engine adapter when an embedded sub-process starts; the source is the model.
 */
public class SubProcessStartEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public SubProcessStartEvent(SubProcessStartOrEndEventModel source) {
		// Listeners cast getSource() back to SubProcessStartOrEndEventModel, which this
		// constructor guarantees.
		super(source);
	}
}
