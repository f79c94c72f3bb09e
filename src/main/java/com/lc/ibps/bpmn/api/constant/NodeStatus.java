package com.lc.ibps.bpmn.api.constant;

/**
 * Status of an approval record (and of a countersign result). AGREE and OPPOSE keys are the
 * names of the agree and oppose actions, so an action name can be compared with them.
 */
public enum NodeStatus {
	START("start", "发起"),
	PENDING("pending", "待审批"),
	/**
	 * Keys must stay equal to the agree and oppose action names, or those comparisons stop
	 * matching.
	 */
	AGREE("agree", "同意"),
	OPPOSE("oppose", "反对"),
	ABANDON("abandon", "弃权"),
	REJECT("reject", "驳回"),
	REJECT_TO_START("rejectToStart", "驳回发起人"),
	AGREE_SIGN_PASS_CANCEL("agree_sign_pass_cancel", "会签通过"),
	OPPOSE_SIGN_NOPASS_CANCEL("oppose_sign_nopass_cancel", "会签不通过"),
	CALL_SUB_PROC("call_sub_proc", "调用子流程"),
	COMPLETE("complete", "完成"),
	AUTOTASK("autoTask", "自动任务"),
	MANUAL_END("manual_end", "人工终止");

	private final String key;
	private final String value;

	NodeStatus(String key, String value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * The stored form; renaming a key leaves records already written unmatched by fromKey.
	 */
	public String getKey() {
		return key;
	}

	/** Display name. */
	public String getValue() {
		return value;
	}

	/** The status with this key, or null. */
	public static NodeStatus fromKey(String key) {
		for (NodeStatus status : values()) {
			// Exact, case-sensitive match; a null or unknown key returns null.
			if (status.key.equals(key)) {
				return status;
			}
		}
		return null;
	}
}
