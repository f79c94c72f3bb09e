package org.activiti.engine.impl.event;

import org.activiti.engine.impl.entity.GatewayMetJoinEventModel;
import org.springframework.context.ApplicationEvent;

/**
 * Published by the engine adapter when a joining gateway is passed; the source is the model.
 */
public class GatewayMetJoinEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public GatewayMetJoinEvent(GatewayMetJoinEventModel source) {
		// Listeners cast getSource() back to GatewayMetJoinEventModel; this constructor type is
		// what makes that cast hold.
		super(source);
	}
}
