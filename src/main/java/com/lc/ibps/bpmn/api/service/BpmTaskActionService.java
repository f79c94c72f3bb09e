package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

/**
 * 任务办理服务。
 */
public interface BpmTaskActionService {

	/**
	 * 办理一个任务。
	 * @return 动作处理器的结果
	 */
	boolean finishTask(TaskFinishCmd cmd);

	/**
	 * 引擎创建任务时写入任务、候选人和审批记录。
	 */
	void create(BpmDelegateTask task);
}
