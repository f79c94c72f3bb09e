/*
 * Gives an action handler the engine task and the finish command it runs for. Both are set once in
 * the constructor, which stores them without checks.
 */
package com.lc.ibps.bpmn.api.plugin.session;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * 任务动作处理器执行时的会话：引擎任务和办理命令。
 */
public class TaskActionPluginSession {
	private final BpmDelegateTask bpmDelegateTask;
	private final TaskFinishCmd taskFinishCmd;

	public TaskActionPluginSession(BpmDelegateTask bpmDelegateTask, TaskFinishCmd taskFinishCmd) {
		this.bpmDelegateTask = bpmDelegateTask;
		this.taskFinishCmd = taskFinishCmd;
	}

	/**
	 * 引擎任务；没有引擎任务时为null。
	 */
	public BpmDelegateTask getBpmDelegateTask() {
		return bpmDelegateTask;
	}

	public TaskFinishCmd getTaskFinishCmd() {
		return taskFinishCmd;
	}
}
