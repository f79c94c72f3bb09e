/*
 * execute loads the task, takes the one-shot return node from the thread context and applies the
 * variables. It then picks a target: the explicit destination first, else a stored return node
 * that differs from the task's own node, else normal completion. jump deletes the task and leaves
 * the node. The saved return node is written back as a process variable afterwards, but only while
 * the instance is still running.
 */
package com.lc.ibps.bpmn.activiti.cmd;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;

import java.util.ArrayList;
import java.util.Map;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.ActivitiObjectNotFoundException;
import org.activiti.engine.impl.bpmn.behavior.MultiInstanceActivityBehavior;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;
import org.activiti.engine.impl.pvm.process.TransitionImpl;
import org.activiti.engine.task.Task;

/**
 * 完成任务，或离开任务所在节点跳到目标节点（驳回）。
 * <p>
 * 跳转时删除任务，多实例节点的其余实例一并删除，然后沿一条临时的连线离开节点，
 * 引擎照常触发离开和到达的监听、结束或创建子流程等作用域。
 * 当前动作为任务的执行设置了"targetNodeId_"时，跳转后把它记为流程变量；之后下一个（非会签）任务完成时取走它，
 * 没有目标节点（正常完成）时流程从该任务直接回到那个节点。
 */
public class FinishTaskCmd implements Command<Void> {
	public static final String TARGET_NODE = "targetNodeId_";

	private final String taskId;
	private final Map<String, Object> variables;
	private final String destination;

	public FinishTaskCmd(String taskId, Map<String, Object> variables, String destination) {
		this.taskId = taskId;
		this.variables = variables;
		this.destination = destination;
	}

	@Override
	public Void execute(CommandContext ctx) {
		TaskEntity task = ctx.getTaskEntityManager().findTaskById(taskId);
		if (task == null) {
			throw new ActivitiObjectNotFoundException("任务不存在：" + taskId, Task.class);
		}
		ExecutionEntity execution = task.getExecution();
		ExecutionEntity processInstance = execution.getProcessInstance();
		// 取走当前动作设置的返回节点（线程上的变量，不留给之后的动作）
		Object returnTo = ContextVariableUtil.INSTANCE.getVariable(execution.getId(), TARGET_NODE);
		ContextVariableUtil.INSTANCE.setVariable(execution.getId(), TARGET_NODE, null);
		// Variables are set on the execution before either branch, so a jump keeps them too; a
		// normal completion also passes the same map to complete.
		if (variables != null) {
			execution.setVariables(variables);
		}
		// 会签的实例完成时不取走返回节点，以免一人办理就离开会签
		Object stored = execution.getActivity().getActivityBehavior() instanceof MultiInstanceActivityBehavior ? null
				: processInstance.getVariable(TARGET_NODE);
		// The stored value is removed as soon as it is read, even when it names the current node
		// and is then ignored, so it is used at most once.
		if (stored != null) {
			processInstance.removeVariable(TARGET_NODE);
		}
		String target = destination;
		// Example: with no destination, stored "n2" on a task of node n1 gives target n2, while
		// stored "n1" on a task of n1 is ignored and the task completes normally.
		if (StringUtil.isEmpty(target) && stored != null && !stored.equals(task.getTaskDefinitionKey())) {
			target = stored.toString();
		}
		if (StringUtil.isEmpty(target)) {
			// localScope false, so Activiti writes the variables to the execution scopes rather
			// than the task.
			task.complete(variables, false);
		} else {
			jump(ctx, task, execution, target);
		}
		// The return node read at the start is stored again after the jump or completion, so it
		// waits for the next non-sign task; nothing is written once the instance has ended.
		if (returnTo != null && !processInstance.isEnded()) {
			processInstance.setVariable(TARGET_NODE, returnTo);
		}
		return null;
	}

	/**
	 * Deletes the task with reason "jump" (its delete listener still fires) and detaches it from
	 * the execution. For a multi-instance node it also deletes every child of the scope execution
	 * and leaves from that scope, so the node is left once, not once per instance.
	 */
	private static void jump(CommandContext ctx, TaskEntity task, ExecutionEntity execution, String target) {
		ActivityImpl current = execution.getActivity();
		ActivityImpl destination = execution.getProcessDefinition().findActivity(target);
		if (destination == null) {
			throw new ActivitiException("流程中没有节点：" + target);
		}
		ctx.getTaskEntityManager().deleteTask(task, "jump", false);
		execution.removeTask(task);
		ExecutionEntity leaving = execution;
		if (current.getActivityBehavior() instanceof MultiInstanceActivityBehavior) {
			// 多实例节点的作用域执行：并行时为任务执行的父执行，串行时为任务执行本身
			while (!leaving.isScope()) {
				leaving = leaving.getParent();
			}
			// The loop walks a copy because deleteCascade takes children out of the list being
			// walked.
			for (ExecutionEntity instance : new ArrayList<ExecutionEntity>(leaving.getExecutions())) {
				instance.deleteCascade("jump");
			}
			// The scope execution is set active again before it takes the transition out of the
			// node.
			leaving.setActive(true);
		}
		// take runs the current node's end listeners and then enters the destination, as a normal
		// flow would.
		leaving.take(new JumpTransition(current, destination));
	}

	/** 不挂在节点上的连线，不改变流程定义。 */
	private static class JumpTransition extends TransitionImpl {
		private static final long serialVersionUID = 1L;

		/**
		 * Has no ID and is not added to the source's outgoing transitions, so the definition stays
		 * unchanged; the destination is set through the inherited field.
		 */
		JumpTransition(ActivityImpl source, ActivityImpl destination) {
			super(null, null, source.getProcessDefinition());
			setSource(source);
			this.destination = destination;
		}
	}
}
