package com.lc.ibps.bpmn.api.cmd;

import com.lc.ibps.bpmn.api.constant.ActionType;

/**
 * Command that finishes a task with an action (the alias of the button pressed).
 */
public interface TaskFinishCmd extends ActionCmd {
	String getTaskId();

	/** Alias of the action, which picks the action handler. */
	String getActionName();

	/**
	 * Kind of the action, as set by the command; its key is not the action name.
	 */
	ActionType getActionType();

	/**
	 * Opinion entered with the action.
	 */
	String getApprovalOpinion();

	/** Node to go to instead of the outgoing flow, or empty. */
	String getDestination();

	/** True when the acting user is not a candidate of the task. */
	boolean isInterpose();
}
