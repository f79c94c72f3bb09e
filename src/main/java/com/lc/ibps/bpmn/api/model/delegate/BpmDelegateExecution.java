package com.lc.ibps.bpmn.api.model.delegate;

import com.lc.ibps.bpmn.api.constant.MultiInstanceType;

import java.util.Map;

/**
 * An engine execution as the listeners see it: its node, its instance and definition, and its
 * variables. The engine adapter implements it by wrapping the engine's execution.
 */
public interface BpmDelegateExecution {

	String getNodeId();

	String getNodeName();

	/** Id of the engine process instance. */
	String getBpmnInstId();

	/** Id of the engine process definition. */
	String getBpmnDefId();

	/** Id of the calling (super) execution; empty when no parent process called this one. */
	String getSupperExecutionId();

	Object getVariable(String name);

	Map<String, Object> getVariables();

	/**
	 * Writes go to the wrapped engine execution, so later reads of the same execution see the
	 * value.
	 */
	void setVariable(String name, Object value);

	void setVariables(Map<String, Object> variables);

	void removeVariable(String name);

	/** A variable of the calling (super) execution; null when there is none. */
	Object getSupperVariable(String name);

	/** The multi-instance kind of the current node. */
	MultiInstanceType multiInstanceType();
}
