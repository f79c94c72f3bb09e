package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.model.define.IBpmDefine;

import org.springframework.context.ApplicationEvent;

/**
 * Published when a definition is changed, removed or replaced as the main version, so that what
 * is cached of it is dropped; the source is the definition.
 */
public class BpmDefineDelEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Listeners must drop cached data of this definition, whichever of the three changes it was.
	 */
	public BpmDefineDelEvent(IBpmDefine source) {
		super(source);
	}
}
