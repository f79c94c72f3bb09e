/*
 * notify branches on the event name. Delete removes the platform task and returns early. Complete
 * updates the execution stack and task change, and for sign tasks stores the sign decision for
 * SignExpression. Create publishes a sign-create event or calls created for a normal task. A task
 * counts as a sign task when its execution's activity has multi-instance behaviour. identities is
 * shared with SignExpression, so both compute a node's assignees the same way and keep them on the
 * action command.
 */
package com.lc.ibps.bpmn.activiti.listener;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.activiti.ActivitiBpmDelegateExecution;
import com.lc.ibps.bpmn.activiti.ActivitiBpmDelegateTask;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.TaskSignCreateEvent;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.service.impl.BpmTaskActionServiceImpl;
import com.lc.ibps.bpmn.service.impl.SignCompleteSeviceImpl;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;
import com.lc.ibps.bpmn.utils.BpmIdentityUtil;
import com.lc.ibps.bpmn.utils.NotifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.delegate.TaskListener;
import org.activiti.engine.delegate.VariableScope;
import org.activiti.engine.impl.bpmn.behavior.MultiInstanceActivityBehavior;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;

/**
 * 用户任务的引擎事件。
 * <ul>
 * <li>创建：会签（多实例）任务发布TaskSignCreateEvent；其他任务建平台任务（BpmTaskActionServiceImpl.create），分配节点的执行人（及其代理人，记入任务改派），
 * 建待审批记录，记入执行堆栈，并放入当前动作的任务中（启动后据此判断跳过）；
 * 会签任务和其他任务建好后，节点设置了通知类型时通知执行人；</li>
 * <li>完成：任务的执行堆栈记录改为已完成；会签任务按会签规则（SignCompleteSeviceImpl）判断会签是否完成，结果记在命令上下文中，供节点的完成条件取用；
 * 任务进行中的改派（代理、转办）随之完成；</li>
 * <li>删除（完成、跳走或随流程删除）：删除平台任务及其候选人。</li>
 * </ul>
 */
public class TaskEventListener implements TaskListener {
	private static final long serialVersionUID = 1L;

	@Override
	public void notify(DelegateTask delegateTask) {
		String event = delegateTask.getEventName();
		if (EVENTNAME_DELETE.equals(event)) {
			// Returns before the execution is read, since nothing else applies to a deleted task.
			AppUtil.getBean(BpmTask.class).delByRelateTaskId(delegateTask.getId());
			return;
		}
		ExecutionEntity execution = (ExecutionEntity) delegateTask.getExecution();
		if (EVENTNAME_COMPLETE.equals(event)) {
			String instId = (String) execution.getVariable("instanceId_");
			// finishSource is keyed by the instance ID from instanceId_, not by the task ID.
			AppUtil.getBean(BpmExec.class).finishSource(instId);
			// 任务的改派（代理、转办）随任务完成
			ActionCmd cmd = BpmnContextUtil.getActionCmd(instId);
			BpmTaskChange change = AppUtil.getBean(BpmTaskChangeRepository.class).newInstance();
			// Without an action command the change is completed without a user; otherwise the
			// command's current user is recorded.
			if (cmd == null) {
				change.complete(new ActivitiBpmDelegateTask(delegateTask));
			} else {
				change.complete(new ActivitiBpmDelegateTask(delegateTask), cmd.getCurUser());
			}
		}
		boolean sign = execution.getActivity().getActivityBehavior() instanceof MultiInstanceActivityBehavior;
		if (EVENTNAME_COMPLETE.equals(event) && sign) {
			// The key matches what SignExpression reads for this execution when the engine
			// evaluates the node's completion condition later in the same command.
			boolean complete = AppUtil.getBean(SignCompleteSeviceImpl.class).isComplete(new ActivitiBpmDelegateExecution(execution));
			Context.getCommandContext().addAttribute(SignExpression.COMPLETE_KEY + execution.getId(), complete);
		} else if (EVENTNAME_CREATE.equals(event)) {
			BpmDelegateTask task = new ActivitiBpmDelegateTask(delegateTask);
			if (sign) {
				AppUtil.publishEvent(new TaskSignCreateEvent(task));
				// A sign task notifies only its own assignee, read from the assignee variable,
				// which AddSignCmd also sets for added instances.
				notifyCreated((BpmTaskPo) AppUtil.getBean(BpmTaskService.class).getByTaskId(task.getId()),
						Collections.singletonList((BpmIdentity) task.getVariable("assignee")));
			} else {
				created(task, execution);
			}
		}
	}

	private static void created(BpmDelegateTask task, ExecutionEntity execution) {
		// The platform task is created first, so getByTaskId below can find its record.
		AppUtil.getBean(BpmTaskActionServiceImpl.class).create(task);
		String instId = (String) execution.getVariable("instanceId_");
		ActionCmd cmd = BpmnContextUtil.getActionCmd(instId);
		// Copied because identities may return the list kept on the action command, and the
		// changes below must not touch it.
		List<BpmIdentity> identities = new ArrayList<BpmIdentity>(identities(execution, task.getTaskDefinitionKey()));
		BpmTaskPo po = (BpmTaskPo) AppUtil.getBean(BpmTaskService.class).getByTaskId(task.getId());
		// 代理：记入任务改派（代理），代理人加入候选人（同会签任务）
		String defKey = po.getProcDefKey();
		Map<String, List<BpmIdentity>> agents = BpmIdentityUtil.buildAgentIdentityMap(identities, defKey, task.getVariables());
		List<BpmIdentity> agentIdentities = BpmIdentityUtil.buildAgentIdentityList(identities, defKey, task.getVariables());
		// removeAll then addAll moves agents to the end without doubles: [A, B] with agent list
		// [C, B] becomes [A, C, B].
		identities.removeAll(agentIdentities);
		identities.addAll(agentIdentities);
		AppUtil.getBean(BpmTask.class).assignUser(task, identities, cmd == null ? null : cmd.getCurUser());
		// A task change is recorded only when the agent map is not empty.
		if (BeanUtils.isNotEmpty(agents)) {
			AppUtil.getBean(BpmTaskChangeRepository.class).newInstance().assign(task, agents);
		}

		BpmApprovePo approve = BpmApprovalUtil.buildTaskBpmApproval(task, instId);
		// The approval record lists the merged candidates, agents included, in the same text
		// format as sign tasks.
		approve.setQualfieds(qualifieds(identities));
		AppUtil.getBean(BpmApproveRepository.class).newInstance(approve).create();

		AppUtil.getBean(BpmExec.class).push(task);
		BpmnContextUtil.addTask(po);
		// The merged list is used, so agents are notified too.
		notifyCreated(po, identities);
	}

	/**
	 * 任务创建通知：节点设置了通知类型时，按模板（bpmnApproval）通知任务的每个执行人。
	 */
	private static void notifyCreated(BpmTaskPo po, List<BpmIdentity> identities) {
		IBpmNodeDefine node = AppUtil.getBean(IBpmDefineReader.class).getNode(po.getProcDefId(), po.getNodeId());
		// A missing node definition or missing local properties means no notify type and no
		// notification.
		String type = node == null || node.getLocalProperties() == null ? null : node.getLocalProperties().getNotifyType();
		if (StringUtil.isEmpty(type)) {
			return;
		}
		ActionCmd cmd = BpmnContextUtil.getActionCmd(po.getProcInstId());
		for (Map<String, String> user : AppUtil.getBean(BpmIdentityExtractService.class).extractUser(identities)) {
			// Each extracted user map's id is the recipient; the action command's current user is
			// passed when an action is in progress, otherwise null.
			NotifyUtil.notify(po, null, user.get("id"), type, TemplateType.BPMN_APPROVAL.getKey(), cmd == null ? null : cmd.getCurUser());
		}
	}

	/**
	 * 节点的执行人：当前动作命令为节点选定的；没有时按节点的人员设置计算，并记入命令（会签任务创建时按序号取用）。
	 */
	static List<BpmIdentity> identities(VariableScope scope, String nodeId) {
		String instId = (String) scope.getVariable("instanceId_");
		ActionCmd cmd = BpmnContextUtil.getActionCmd(instId);
		// Identities already stored on the command for this node are used as they are.
		List<BpmIdentity> identities = cmd instanceof BaseActionCmd ? ((BaseActionCmd) cmd).getBpmIdentities().get(nodeId) : null;
		// An empty list counts as missing, so an empty selection falls back to the node's
		// configured users.
		if (BeanUtils.isEmpty(identities)) {
			identities = AppUtil.getBean(BpmIdentityService.class).findByDefIdNodeIdData((String) scope.getVariable("startUser"),
					(String) scope.getVariable("processDefId_"), instId, nodeId, false, false);
			// A null result becomes an empty list, so SignExpression always receives a collection.
			if (identities == null) {
				identities = new ArrayList<BpmIdentity>();
			}
			// The computed list is stored on the command, so later calls for the node in the same
			// action reuse it while it is not empty.
			if (cmd instanceof BaseActionCmd) {
				((BaseActionCmd) cmd).addBpmIdentity(nodeId, identities);
			}
		}
		return identities;
	}

	/** 审批记录的候选人，格式同会签任务：[{id:"..",type:".."},...]。 */
	private static String qualifieds(List<BpmIdentity> identities) {
		// Example: identities (id a, type x) and (id b, type y) give
		// [{id:"a",type:"x"},{id:"b",type:"y"}]; an empty list gives [].
		StringBuilder sb = new StringBuilder("[");
		for (BpmIdentity identity : identities) {
			// A length above 1 means an entry already follows the opening bracket, so a comma is
			// needed.
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append("{id:\"").append(identity.getId()).append("\",type:\"").append(identity.getType()).append("\"}");
		}
		return sb.append(']').toString();
	}
}
