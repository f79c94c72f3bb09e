/*
 * Stateless singleton calculator that hands the rule list and the session to
 * UserAssignRuleQueryHelper and returns the identities it produces.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.runtime;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 按人员规则计算人员的插件。
 */
@Component
public class UserAssignPlugin implements IBpmUserCalcPlugin {

	@Override
	public List<BpmIdentity> execute(BpmUserCalcPluginSession session, List<?> userAssignRules) {
		// Rules arrive as an unchecked List<?>. The helper interprets the elements and decides the
		// result for an empty or null list.
		return UserAssignRuleQueryHelper.query(userAssignRules, session);
	}
}
