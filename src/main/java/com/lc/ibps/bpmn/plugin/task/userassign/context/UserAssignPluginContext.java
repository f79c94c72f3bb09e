/*
 * Prototype-scoped plugin context for node user assignment. buildDefine parses the rule JSON into
 * a UserAssignPluginDefine. Through IUserQueryPluginContext, getUserQueryPluginClass names
 * UserAssignPlugin as the class that computes users from those rules.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.context;

import com.lc.ibps.bpmn.api.plugin.context.IUserQueryPluginContext;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleParser;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;
import com.lc.ibps.bpmn.plugin.task.userassign.runtime.UserAssignPlugin;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 人员分配插件：节点的人员设置（人员规则的JSON数组），运行时算出节点的候选人。
 */
@Component
@Scope("prototype")
public class UserAssignPluginContext extends AbstractBpmPluginContext implements IUserQueryPluginContext {

	@Override
	public String getTitle() {
		return "userAssign";
	}

	@Override
	protected IBpmPluginDefine buildDefine(String json) {
		// What comes back for blank or malformed JSON is decided by UserAssignRuleParser, not
		// here. The parsed list goes into the define as returned.
		return new UserAssignPluginDefine(UserAssignRuleParser.parse(json));
	}

	@Override
	public Class<? extends IBpmUserCalcPlugin> getUserQueryPluginClass() {
		// Returns a class, not an instance; the caller resolves it.
		return UserAssignPlugin.class;
	}
}
