package com.lc.ibps.bpmn.api.model.delegate;

import com.lc.ibps.bpmn.api.constant.MultiInstanceType;

import java.util.Date;
import java.util.Map;

/**
 * An engine task as the listeners and services see it. The engine adapter implements it by
 * wrapping the engine's task.
 */
public interface BpmDelegateTask {

	/**
	 * Engine task id; getTaskDefinitionKey, not this, gives the node id to match against node
	 * definitions.
	 */
	String getId();

	String getName();

	/** The node id of the task. */
	String getTaskDefinitionKey();

	/** Id of the engine process definition. */
	String getBpmnDefId();

	/**
	 * Engine instance id, like getBpmnInstId on the execution, not the id of IBpmProcInst.
	 */
	String getProcessInstanceId();

	String getExecutionId();

	Date getCreateTime();

	Date getDueDate();

	int getPriority();

	int getSuspensionState();

	Object getVariable(String name);

	Map<String, Object> getVariables();

	void setVariable(String name, Object value);

	void removeVariable(String name);

	/** A variable of the calling (super) execution; null when there is none. */
	Object getSupperVariable(String name);

	/** The multi-instance kind of the task's node. */
	MultiInstanceType multiInstanceType();
}
