/*
 * Runs inside an engine command. It climbs from the task's execution to the multi-instance scope
 * of nodeId, extends the signer list and the instance counters, and then records sign rows for a
 * sequential node or creates child executions for a parallel one. The list is written both to the
 * scope variable that SignExpression reads and to the action command, so later steps of the same
 * action see the added people.
 */
package com.lc.ibps.bpmn.activiti.cmd;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.impl.bpmn.behavior.ParallelMultiInstanceBehavior;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * 加签：在任务所在的多实例节点中为每个身份增加一个实例。并行节点立即创建新实例的任务，串行节点把它们排在最后。
 * 身份追加到节点的人员集合（变量signUsers_节点ID）和当前动作命令中该节点的执行人，新任务由会签任务创建事件处理。
 */
public class AddSignCmd implements Command<Void> {
	private final String taskId;
	private final String nodeId;
	private final List<BpmIdentity> identities;

	public AddSignCmd(String taskId, String nodeId, List<BpmIdentity> identities) {
		this.taskId = taskId;
		this.nodeId = nodeId;
		this.identities = identities;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Void execute(CommandContext ctx) {
		ExecutionEntity scope = ctx.getTaskEntityManager().findTaskById(taskId).getExecution();
		// Walks up the parents until it finds an execution that is a scope and sits on nodeId. For
		// a parallel node this is the parent of the task's execution; for a sequential node it can
		// be the task's execution itself.
		while (scope != null && !(scope.isScope() && nodeId.equals(scope.getActivityId()))) {
			scope = scope.getParent();
		}
		if (scope == null) {
			throw new ActivitiException("任务" + taskId + "不在会签节点" + nodeId + "中");
		}
		String usersKey = "signUsers_" + nodeId;
		// The existing list is copied and the variable is then replaced, not changed in place. The
		// variable must already hold a collection, which SignExpression stores when the node
		// starts.
		List<BpmIdentity> users = new ArrayList<BpmIdentity>((Collection<BpmIdentity>) scope.getVariable(usersKey));
		users.addAll(identities);
		scope.setVariable(usersKey, users);
		String instId = (String) scope.getVariable("instanceId_");
		// When no action is in progress, a command is created and registered for the instance, so
		// the identities below still have a place to go.
		BaseActionCmd cmd = (BaseActionCmd) BpmnContextUtil.getActionCmd(instId);
		if (cmd == null) {
			cmd = new IbpsTaskFinishCmd();
			cmd.setInstId(instId);
			cmd.setCurUser(ContextUtil.getCurrentUserId());
			BpmnContextUtil.setActionCmd(cmd);
		}
		// The whole list, old signers plus added ones, is passed, so the command's identities for
		// the node match signUsers_.
		cmd.addBpmIdentity(nodeId, users);

		// This is read before the update, so it is the first new index. With 3 instances and 2
		// added signers the count becomes 5 and the new indexes are 3 and 4.
		int nrOfInstances = (Integer) scope.getVariableLocal("nrOfInstances");
		scope.setVariableLocal("nrOfInstances", nrOfInstances + identities.size());
		ActivityImpl activity = scope.getActivity();
		if (!(activity.getActivityBehavior() instanceof ParallelMultiInstanceBehavior)) {
			// Sequential: each added signer's row takes the next index of the current batch; its task attaches to it when created.
			BpmTaskSignRepository signRepository = AppUtil.getBean(BpmTaskSignRepository.class);
			IBpmTask task = AppUtil.getBean(BpmTaskRepository.class).get(taskId);
			for (int i = 0; i < identities.size(); i++) {
				BpmTaskSignPo signData = signRepository.getSignData(task, identities.get(i));
				signData.setIndex(nrOfInstances + i);
				// Every new row gets the node's current batch value, read from the signBatch_
				// variable for this node.
				signData.setBatch(String.valueOf(scope.getVariable("signBatch_" + nodeId)));
				signRepository.newInstance(signData).create();
			}
			return null;
		}
		// Only the parallel branch raises nrOfActiveInstances, because only here the new instances
		// start at once.
		scope.setVariableLocal("nrOfActiveInstances", (Integer) scope.getVariableLocal("nrOfActiveInstances") + identities.size());
		for (int i = 0; i < identities.size(); i++) {
			// Each new child is a concurrent, non-scope execution with its own loopCounter and
			// assignee. executeActivity then runs the node's behaviour on it, which creates its
			// task and fires the task create event.
			ExecutionEntity instance = scope.createExecution();
			instance.setActive(true);
			instance.setConcurrent(true);
			instance.setScope(false);
			instance.setVariableLocal("loopCounter", nrOfInstances + i);
			// The variable holds the BpmIdentity object itself; TaskEventListener reads it back to
			// notify the new task's assignee.
			instance.setVariableLocal("assignee", identities.get(i));
			instance.executeActivity(activity);
		}
		return null;
	}
}
