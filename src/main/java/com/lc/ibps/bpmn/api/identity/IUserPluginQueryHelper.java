package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;

import java.util.List;
import java.util.Map;

/**
 * Runs the user-calculation plugins of a node to find its executors.
 */
public interface IUserPluginQueryHelper {

	/** The identities the plugins give for these variables. */
	List<BpmIdentity> query(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables);

	/** The users ("id", "type" maps) the plugins give for these variables. */
	List<Map<String, String>> queryUsers(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables);

	/** The users ("id", "type" maps) one plugin gives for these assign rules. */
	List<Map<String, String>> queryUser(IBpmUserCalcPlugin plugin, List<?> userAssignRules, Map<String, Object> variables);
}
