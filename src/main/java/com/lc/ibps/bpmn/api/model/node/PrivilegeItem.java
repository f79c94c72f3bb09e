/*
 * Pairs one privilege mode with the rules that decide who holds it; SignNodeDefine keeps a list of
 * these items.
 */
package com.lc.ibps.bpmn.api.model.node;

import com.lc.ibps.bpmn.api.constant.PrivilegeMode;

import java.util.List;

/**
 * 会签特权项：一种特权及拥有它的人员规则。
 */
public class PrivilegeItem {
	private PrivilegeMode privilegeMode;
	/**
	 * 人员分配规则（用户分配插件的规则对象）。
	 */
	@SuppressWarnings("rawtypes")
	private List userRuleList;

	public PrivilegeMode getPrivilegeMode() {
		return privilegeMode;
	}

	public void setPrivilegeMode(PrivilegeMode privilegeMode) {
		this.privilegeMode = privilegeMode;
	}

	@SuppressWarnings("rawtypes")
	public List getUserRuleList() {
		return userRuleList;
	}

	@SuppressWarnings("rawtypes")
	public void setUserRuleList(List userRuleList) {
		this.userRuleList = userRuleList;
	}
}
