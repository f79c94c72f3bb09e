package com.lc.ibps.bpmn.api.model.task;

/**
 * A task of a process instance as the services see it.
 */
public interface IBpmTask {

	/**
	 * Local task id, distinct from getTaskId, which is the engine's.
	 */
	String getId();

	/** Id of the engine task. */
	String getTaskId();

	String getName();

	String getSubject();

	String getNodeId();

	String getProcInstId();

	String getProcDefId();

	String getProcDefKey();

	/** Id of the engine process definition. */
	String getBpmnDefId();

	/** Id of the engine process instance. */
	String getBpmnInstId();

	String getExecId();

	/**
	 * When an owner is set, executor lookups for the task return only the owner.
	 */
	String getOwnerId();

	/** Whether the task is skipped when the instance starts. */
	SkipResult getSkipResult();
}
