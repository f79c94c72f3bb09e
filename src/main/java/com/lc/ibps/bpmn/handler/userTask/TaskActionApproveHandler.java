/*
 * Handler for approval actions. It always completes the task. Before completion, on a countersign
 * task, it writes the vote onto the sign record of the current loop round. After completion, it
 * triggers the flows configured for the action through BpmUtil.trigerFlow.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.Date;

import javax.annotation.Resource;

/**
 * 审批：同意（agree）、反对（oppose）、弃权（abandon）。记录审批并完成任务，会签节点由会签规则计票；
 * 之后触发节点上为该动作配置的流程。
 */
public class TaskActionApproveHandler extends AbstractTaskActionHandler {
	@Resource
	private BpmTaskSignRepository bpmTaskSignRepository;

	@Override
	public boolean isNeedCompleteTask() {
		return true;
	}

	@Override
	public void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine taskActionHandlerDefine) {
		// 会签任务：在本轮的会签记录上记下投票（动作名），供会签规则计票。
		BpmDelegateTask task = pluginSession.getBpmDelegateTask();
		// loopCounter is the engine's index of this round in a multi-instance node. It is null on
		// an ordinary task, and the cast fails if the variable is not an Integer. No sign record
		// means no vote is written.
		BpmTaskSignPo sign = task == null ? null : bpmTaskSignRepository.getByTaskId(task.getId(), (Integer) task.getVariable("loopCounter"));
		if (sign != null) {
			// The vote is the raw action name, for example agree, which the countersign rule later
			// counts.
			sign.setVoteResult(pluginSession.getTaskFinishCmd().getActionName());
			sign.setVoteTime(new Date());
			bpmTaskSignRepository.newInstance(sign).update();
		}
	}

	@Override
	public void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine taskActionHandlerDefine, String message) {
		// Runs after the task is completed, with the same command that carried the action.
		BpmUtil.trigerFlow(pluginSession.getTaskFinishCmd());
	}

	public ActionType getActionType() {
		return ActionType.APPROVE;
	}
}
