package com.lc.ibps.bpmn.api.constant;

/**
 * Type of an operation log entry; the key is stored, the value is shown. A task action logs under its
 * action name (the names of the task action handlers).
 */
public enum BpmOperTypeEnum {
	START("start", "启动流程"),
	END("end", "结束流程"),
	MANUAL_END("manualEnd", "人工终止"),
	CALL_START("callStart", "启动子流程"),
	CALL_END("callEnd", "结束子流程"),
	SUB_START("subStart", "进入内嵌子流程"),
	SUB_END("subEnd", "离开内嵌子流程"),
	SUSPEND("suspend", "挂起"),
	RECOVER("recover", "恢复"),
	SHFIT("shift", "转办"),
	REVOKE("revoke", "撤回"),
	FLOW_HISTORY("flowHistory", "查看审批历史"),
	/**
	 * These keys equal the NodeStatus keys of the same names, so a task action's name can serve as
	 * the log type.
	 */
	AGREE("agree", "同意"),
	OPPOSE("oppose", "反对"),
	ABANDON("abandon", "弃权"),
	REJECT("reject", "驳回"),
	REJECT_TO_START("rejectToStart", "驳回发起人"),
	ASSIST("assist", "协办");

	private final String key;
	private final String value;

	BpmOperTypeEnum(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * The stored form; renaming a key leaves log entries already written unmatched by fromKey.
	 */
	public String getKey() {
		return key;
	}

	/** Display name. */
	public String getValue() {
		return value;
	}

	/** The type with this key, or null. */
	public static BpmOperTypeEnum fromKey(String key) {
		for (BpmOperTypeEnum type : values()) {
			// Exact, case-sensitive match; a null key matches nothing, so fromKey(null) returns
			// null.
			if (type.key.equals(key)) {
				return type;
			}
		}
		return null;
	}
}
