/*
 * Adds countersign settings to a user task: parallel or serial voting, the voting rule and the
 * privilege items. None of these has a default here, so a new node has a null rule and a null
 * privilege list until they are set.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.util.List;

/**
 * 会签任务节点定义（多实例的用户任务）。
 */
public class SignNodeDefine extends UserTaskNodeDefine {
	/**
	 * 是否并行会签，否则为串行。
	 */
	private boolean parallel;
	private SignRule signRule;
	/**
	 * 会签特权。
	 */
	private List<PrivilegeItem> privilegeList;

	public boolean isParallel() {
		return parallel;
	}

	public void setParallel(boolean parallel) {
		this.parallel = parallel;
	}

	public SignRule getSignRule() {
		return signRule;
	}

	public void setSignRule(SignRule signRule) {
		this.signRule = signRule;
	}

	public List<PrivilegeItem> getPrivilegeList() {
		return privilegeList;
	}

	public void setPrivilegeList(List<PrivilegeItem> privilegeList) {
		this.privilegeList = privilegeList;
	}
}
