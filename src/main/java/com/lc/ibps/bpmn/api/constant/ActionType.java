package com.lc.ibps.bpmn.api.constant;

/**
 * Kind of a task action. The key of END_PROCESS is the alias of the end-process button.
 */
public enum ActionType {
	/**
	 * Keys are action aliases; values are display names only.
	 */
	APPROVE("approve", "审批"),
	REJECT("reject", "驳回"),
	REJECT_TO_START("rejectToStart", "驳回发起人"),
	ASSIST("assist", "协办"),
	COMMU("commu", "沟通"),
	TRANS("trans", "流转"),
	REVOKE("revoke", "撤回"),
	END_PROCESS("endProcess", "终止流程"),
	OTHER("other", "其他");

	/**
	 * Alias of the action; END_PROCESS's key must stay equal to the end-process button's alias.
	 */
	private final String key;
	private final String value;

	ActionType(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	/** Display name. */
	public String getValue() {
		return value;
	}
}
