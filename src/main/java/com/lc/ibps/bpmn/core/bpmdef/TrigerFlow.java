/*
 * JAXB type for one trigger flow entry. defId and nodeId place it, trigerFlowKey names the flow,
 * and trigerParams holds its parameter list.
 */
package com.lc.ibps.bpmn.core.bpmdef;

import javax.xml.bind.annotation.XmlType;

/**
 * A flow started when a node of this definition does an action.
 */
@XmlType(name = "TrigerFlow")
public class TrigerFlow {
	protected String defId;
	protected String nodeId;
	protected String trigerFlowKey;
	protected String action;
	protected String trigerType;
	protected String callStartPage;
	/**
	 * Stays null when the export has no trigerParams element.
	 */
	protected TrigerParams trigerParams;

	public String getDefId() {
		return defId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getTrigerFlowKey() {
		return trigerFlowKey;
	}

	public String getAction() {
		return action;
	}

	public String getTrigerType() {
		return trigerType;
	}

	public String getCallStartPage() {
		return callStartPage;
	}

	public TrigerParams getTrigerParams() {
		return trigerParams;
	}
}
