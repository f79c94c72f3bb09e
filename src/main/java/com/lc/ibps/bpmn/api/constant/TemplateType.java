package com.lc.ibps.bpmn.api.constant;

/**
 * Message template used for a notice; the key is the template key.
 */
public enum TemplateType {
	/**
	 * The key must equal the template key.
	 */
	BPMN_APPROVAL("bpmnApproval"),
	BPMN_AGENT("bpmnAgent"),
	BPMN_DELEGATE("bpmnDelegate"),
	BPMN_BACK("bpmnBack"),
	BPMN_RECOVER("bpmnRecover"),
	PROCESS_END("processEnd");

	private final String key;

	TemplateType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
