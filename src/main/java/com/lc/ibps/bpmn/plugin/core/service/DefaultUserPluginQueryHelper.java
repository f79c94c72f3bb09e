/*
 * Works out a node's candidates from its plugin contexts. query collects identities from each
 * user-assign context by running that context's user calculation plugin on the rules of its
 * define. queryUsers then expands those identities into user entries through the identity extract
 * service. queryUser does the same for a plugin and rules passed in directly.
 */
package com.lc.ibps.bpmn.plugin.core.service;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 节点的候选人来自其人员分配插件（UserAssignPluginContext）；其他插件（如流程通知）不计入。
 */
@Service
public class DefaultUserPluginQueryHelper implements IUserPluginQueryHelper {
	@Resource
	private BpmIdentityExtractService bpmIdentityExtractService;

	@Override
	public List<BpmIdentity> query(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables) {
		List<BpmIdentity> identities = new ArrayList<BpmIdentity>();
		if (bpmPluginContexts == null) {
			return identities;
		}
		for (IBpmPluginContext context : bpmPluginContexts) {
			// Other plugin kinds are skipped, and a user-assign context with no define yet
			// contributes nothing.
			if (!(context instanceof UserAssignPluginContext)) {
				continue;
			}
			UserAssignPluginContext userAssignContext = (UserAssignPluginContext) context;
			UserAssignPluginDefine define = (UserAssignPluginDefine) userAssignContext.getBpmPluginDefine();
			if (define == null) {
				continue;
			}
			// The plugin is looked up as a bean by the class the context names, so that class must
			// be registered.
			IBpmUserCalcPlugin plugin = AppUtil.getBean(userAssignContext.getUserQueryPluginClass());
			for (BpmIdentity identity : plugin.execute(new BpmUserCalcPluginSession(variables, null), define.getRuleList())) {
				// Identities repeated across contexts are kept once, in first-seen order, as
				// decided by their equals.
				if (!identities.contains(identity)) {
					identities.add(identity);
				}
			}
		}
		return identities;
	}

	@Override
	public List<Map<String, String>> queryUsers(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables) {
		return bpmIdentityExtractService.extractUser(query(bpmPluginContexts, variables));
	}

	@Override
	public List<Map<String, String>> queryUser(IBpmUserCalcPlugin plugin, List<?> userAssignRules, Map<String, Object> variables) {
		// Unlike queryUsers, this path does no context filtering and no duplicate removal before
		// extraction, although extractUser still merges repeated users.
		List<BpmIdentity> identities = plugin.execute(new BpmUserCalcPluginSession(variables, null), userAssignRules);
		return bpmIdentityExtractService.extractUser(identities);
	}
}
