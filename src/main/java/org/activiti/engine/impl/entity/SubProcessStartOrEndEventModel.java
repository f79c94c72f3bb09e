package org.activiti.engine.impl.entity;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

/**
 * The start or end of a sub-process (embedded or called): its execution, its node, and the type key
 * of the virtual gateway the platform records for it (subStartGateway, subEndGateway,
 * subMultiStartGateway).
 */
public class SubProcessStartOrEndEventModel {
	/**
	 * Has to be set before getProcessInstanceId is called, which reads it without a null check.
	 */
	public BpmDelegateExecution bpmDelegateExecution;
	private String nodeId;
	private String nodeName;
	/**
	 * One of the virtual gateway type keys listed in the class comment.
	 */
	private String noteType;

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNoteType() {
		return noteType;
	}

	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}

	/** The engine process instance of the execution. */
	public String getProcessInstanceId() {
		// The id of the engine instance, not of the platform's own instance record.
		return bpmDelegateExecution.getBpmnInstId();
	}
}
