package com.lc.ibps.bpmn.api.event;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.AopType;

/**
 * Source of a DoNextEvent: the task's finish command, and whether the action is about to be
 * handled (PREV) or has been (POST).
 */
public class DoNextModel {
	private final TaskFinishCmd taskFinishCmd;
	private final AopType aopType;

	/**
	 * The same command is passed to listeners, so they can add transit variables to it.
	 */
	public DoNextModel(TaskFinishCmd taskFinishCmd, AopType aopType) {
		this.taskFinishCmd = taskFinishCmd;
		this.aopType = aopType;
	}

	public TaskFinishCmd getTaskFinishCmd() {
		return taskFinishCmd;
	}

	public AopType getAopType() {
		return aopType;
	}
}
