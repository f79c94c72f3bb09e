/*
 * Adds jump rules to a base node definition. The list starts as null and is stored and returned
 * without copying.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.List;

/**
 * 用户任务节点定义。
 */
public class UserTaskNodeDefine extends BaseNodeDefine {
	/**
	 * 跳转规则。
	 */
	private List<IJumpRule> jumpRuleList;

	public List<IJumpRule> getJumpRuleList() {
		return jumpRuleList;
	}

	public void setJumpRuleList(List<IJumpRule> jumpRuleList) {
		this.jumpRuleList = jumpRuleList;
	}
}
