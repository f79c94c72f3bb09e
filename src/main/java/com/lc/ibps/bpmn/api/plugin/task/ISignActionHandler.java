package com.lc.ibps.bpmn.api.plugin.task;

import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

/**
 * 会签动作处理器：按动作类型计算会签的投票结果。
 */
public interface ISignActionHandler {

	/**
	 * @param cmd		办理任务的命令
	 * @param execution	会签节点的执行
	 * @param userId	投票人
	 * @return 会签结果
	 */
	SignRes handleByActionType(TaskFinishCmd cmd, BpmDelegateExecution execution, String userId);
}
