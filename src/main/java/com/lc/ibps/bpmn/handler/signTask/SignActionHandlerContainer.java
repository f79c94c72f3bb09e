/*
 * Maps action-type keys to sign action handlers set through the setter. A lookup returns the
 * registered handler, or null when the type has no entry.
 */
package com.lc.ibps.bpmn.handler.signTask;

import com.lc.ibps.bpmn.api.plugin.task.ISignActionHandler;

import java.util.Map;

/**
 * 会签处理器容器。
 */
public class SignActionHandlerContainer {

	private Map<String, ISignActionHandler> actionHandlers;

	public void setActionHandlers(Map<String, ISignActionHandler> actionHandlers) {
		this.actionHandlers = actionHandlers;
	}

	/**
	 * setActionHandlers must be called first, because the lookup reads the map directly.
	 */
	public ISignActionHandler getSignActionHandler(String actionType) {
		if (actionHandlers.containsKey(actionType)) {
			return actionHandlers.get(actionType);
		}
		return null;
	}

}
