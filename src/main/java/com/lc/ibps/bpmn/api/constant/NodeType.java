package com.lc.ibps.bpmn.api.constant;

/**
 * Node types of a process definition. The key is the BPMN element name (the XML element, the
 * designer's node_type and the node type stored on execution records); the three gateway types
 * at the end are the virtual gateways reported around sub-processes and multi-instance nodes.
 */
public enum NodeType {
	/**
	 * Keys must equal the BPMN element names exactly, since they are matched against XML and
	 * stored records.
	 */
	START("startEvent"),
	END("endEvent"),
	USERTASK("userTask"),
	SIGNTASK("signTask"),
	EXCLUSIVEGATEWAY("exclusiveGateway"),
	PARALLELGATEWAY("parallelGateway"),
	INCLUSIVEGATEWAY("inclusiveGateway"),
	SUBPROCESS("subProcess"),
	CALLACTIVITY("callActivity"),
	SERVICETASK("serviceTask"),
	SCRIPTTASK("scriptTask"),
	RECEIVETASK("receiveTask"),
	/**
	 * Virtual types: no element of the definition has these names.
	 */
	SUBSTARTGATEWAY("subStartGateway"),
	SUBENDGATEWAY("subEndGateway"),
	SUBMULTISTARTGATEWAY("subMultiStartGateway");

	private final String key;

	NodeType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/** The type with this key, or null. */
	public static NodeType get(String key) {
		for (NodeType type : values()) {
			// Exact, case-sensitive match; get(null) and unknown keys return null.
			if (type.key.equals(key)) {
				return type;
			}
		}
		return null;
	}
}
