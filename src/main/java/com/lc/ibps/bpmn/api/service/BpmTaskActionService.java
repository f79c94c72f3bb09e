package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;

/**
 * 任务办理服务。
 */
public interface BpmTaskActionService {

	/**
	 * 办理一个任务。
	 * @return 动作处理器的结果
	 */
	boolean finishTask(TaskFinishCmd cmd);
}
