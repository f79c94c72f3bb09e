/*
 * Base of the user-task action handlers. execute fills in a missing action type and runs the
 * subclass's pre-handler. It captures the task record, then, if the subclass asks for completion,
 * updates the pending approval records and has the engine complete the task, optionally toward the
 * command's destination. Last it runs the post-handler and queues an operation-log entry on a
 * separate thread. Subclasses supply only the four abstract methods.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.ThreadUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.session.TaskActionPluginSession;
import com.lc.ibps.bpmn.api.plugin.task.ITaskActionHandler;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.model.BpmOperLogThread;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 任务动作处理器的基类：前置处理；需要完成任务时记录任务的审批（动作、意见、办理人），由引擎完成任务，
 * 命令有目标节点时跳到该节点；最后后置处理，并记录动作的操作日志。
 */
public abstract class AbstractTaskActionHandler implements ITaskActionHandler {
	@Resource
	private NatTaskService natTaskService;
	@Resource
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	private BpmTaskRepository bpmTaskRepository;

	/** 是否完成任务。 */
	public abstract boolean isNeedCompleteTask();

	/** 完成任务前的处理，可设置命令的目标节点。 */
	public abstract void preActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine taskActionHandlerDefine);

	/** 完成任务后的处理。 */
	public abstract void afterActionHandler(TaskActionPluginSession pluginSession, ITaskActionHandlerDefine taskActionHandlerDefine, String message);

	/** 动作的类型，命令没有给出时使用。 */
	public abstract ActionType getActionType();

	@Override
	public boolean execute(TaskActionPluginSession session, ITaskActionHandlerDefine define) {
		// The session's command is cast to IbpsTaskFinishCmd, so any other command type fails here
		// with ClassCastException.
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) session.getTaskFinishCmd();
		if (cmd.getActionType() == null) {
			// The default is set before preActionHandler, so the pre-handler and the operation log
			// both see a non-null action type.
			cmd.setActionType(getActionType());
		}
		preActionHandler(session, define);
		// 动作前的任务（完成后即删除），供操作日志
		IBpmTask bpmTask = session.getBpmDelegateTask() == null ? null : bpmTaskRepository.getByRelateTask(session.getBpmDelegateTask().getId());
		if (isNeedCompleteTask()) {
			BpmDelegateTask task = session.getBpmDelegateTask();
			// Only completion needs the task. When completion is not required, a missing task
			// leaves bpmTask null and the flow goes on.
			if (task == null) {
				throw new BaseException("任务不存在！");
			}
			// Approval records are updated before completeTask, while the task id still matches
			// them.
			recordApproval(cmd, task);
			Map<String, Object> variables = new HashMap<String, Object>();
			if (cmd.getVariables() != null) {
				variables.putAll(cmd.getVariables());
			}
			// These two keys are put after the command's variables, so they replace any same-named
			// values the caller passed.
			variables.put("curUser", cmd.getCurUser());
			variables.put("curUserName", cmd.getCurUserName());
			natTaskService.completeTask(task.getId(), variables, cmd.getDestination());
		}
		// The message argument is always null here.
		afterActionHandler(session, define, null);
		// 记录任务动作的操作日志（另起线程写入）
		ThreadUtil.execute(3, new BpmOperLogThread(BpmOperLogBuilder.build(bpmTask, cmd)));
		// Returns true on every path that does not throw.
		return true;
	}

	/** 任务的待审批记录改为已办：状态为动作名。 */
	private void recordApproval(IbpsTaskFinishCmd cmd, BpmDelegateTask task) {
		for (BpmApprovePo po : bpmApproveRepository.findByInstNodeId(cmd.getInstId(), task.getTaskDefinitionKey(), true)) {
			// findByInstNodeId returns all matching records of the node, which can include other
			// tasks of a countersign. Only records of this engine task are updated.
			if (task.getId().equals(po.getTaskId())) {
				po.setStatus(cmd.getActionName());
				po.setOpinion(cmd.getApprovalOpinion());
				po.setAuditor(cmd.getCurUser());
				po.setAuditorName(cmd.getCurUserName());
				po.setCompleteTime(new Date());
				if (po.getCreateTime() != null) {
					// The duration is completion time minus creation time in milliseconds; for
					// example, a record created at 10:00:00 and completed at 10:00:30 gets 30000.
					// Records without a creation time keep their old duration.
					po.setDurMs(po.getCompleteTime().getTime() - po.getCreateTime().getTime());
				}
				bpmApproveRepository.newInstance(po).update();
			}
		}
	}
}
