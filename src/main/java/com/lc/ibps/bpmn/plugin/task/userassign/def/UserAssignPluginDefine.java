/*
 * Immutable reference to the parsed rule list. The list is stored as given, without a copy, and
 * may be null if the parser returned null.
 */
package com.lc.ibps.bpmn.plugin.task.userassign.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.util.List;

/**
 * 人员分配插件的定义：节点的人员规则。
 */
public class UserAssignPluginDefine implements IBpmPluginDefine {
	private final List<UserAssignRule> ruleList;

	public UserAssignPluginDefine(List<UserAssignRule> ruleList) {
		this.ruleList = ruleList;
	}

	public List<UserAssignRule> getRuleList() {
		return ruleList;
	}
}
