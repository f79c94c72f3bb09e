package com.lc.ibps.bpmn.activiti;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

import java.util.Map;

import org.activiti.engine.ManagementService;
import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.impl.bpmn.behavior.ParallelMultiInstanceBehavior;
import org.activiti.engine.impl.bpmn.behavior.SequentialMultiInstanceBehavior;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * BpmDelegateExecution over an Activiti execution. Node, instance and definition are taken when it
 * is made; the variables are read and written on the engine's execution through a command, which
 * joins the engine call in progress (inside a listener) or runs on its own.
 */
public class ActivitiBpmDelegateExecution implements BpmDelegateExecution {
	private final String id;
	private final String nodeId;
	private final String nodeName;
	private final String bpmnInstId;
	private final String bpmnDefId;

	/**
	 * Only ids and names are kept, so the object stays usable after the listener that made it
	 * returns. Node, instance and definition stay as they were at construction.
	 */
	public ActivitiBpmDelegateExecution(DelegateExecution execution) {
		this.id = execution.getId();
		this.nodeId = execution.getCurrentActivityId();
		this.nodeName = execution.getCurrentActivityName();
		this.bpmnInstId = execution.getProcessInstanceId();
		this.bpmnDefId = execution.getProcessDefinitionId();
	}

	@Override
	public String getNodeId() {
		return nodeId;
	}

	@Override
	public String getNodeName() {
		return nodeName;
	}

	@Override
	public String getBpmnInstId() {
		return bpmnInstId;
	}

	@Override
	public String getBpmnDefId() {
		return bpmnDefId;
	}

	@Override
	public String getSupperExecutionId() {
		// Null for an instance with no calling process.
		return call(ctx -> execution(ctx).getProcessInstance().getSuperExecutionId());
	}

	@Override
	public Object getVariable(String name) {
		// Each command looks the execution up again by id, so reads see the engine's current
		// state, not the delegate passed in.
		return call(ctx -> execution(ctx).getVariable(name));
	}

	@Override
	public Map<String, Object> getVariables() {
		return call(ctx -> execution(ctx).getVariables());
	}

	@Override
	public void setVariable(String name, Object value) {
		call(ctx -> {
			execution(ctx).setVariable(name, value);
			return null;
		});
	}

	@Override
	public void setVariables(Map<String, Object> variables) {
		call(ctx -> {
			execution(ctx).setVariables(variables);
			return null;
		});
	}

	@Override
	public void removeVariable(String name) {
		call(ctx -> {
			execution(ctx).removeVariable(name);
			return null;
		});
	}

	@Override
	public Object getSupperVariable(String name) {
		return call(ctx -> {
			ExecutionEntity superExecution = execution(ctx).getProcessInstance().getSuperExecution();
			// No calling process gives null instead of a variable.
			return superExecution == null ? null : superExecution.getVariable(name);
		});
	}

	@Override
	public MultiInstanceType multiInstanceType() {
		return call(ctx -> multiInstanceType(execution(ctx).getActivity()));
	}

	private ExecutionEntity execution(CommandContext ctx) {
		// Found afresh in every command; no engine entity is held between calls.
		return ctx.getExecutionEntityManager().findExecutionById(id);
	}

	/** The multi-instance kind of the node; null when it is none or the node is unknown. */
	public static MultiInstanceType multiInstanceType(ActivityImpl activity) {
		Object behavior = activity == null ? null : activity.getActivityBehavior();
		if (behavior instanceof ParallelMultiInstanceBehavior) {
			return MultiInstanceType.PARALLEL;
		}
		// Parallel is tested first. Any other behavior, including a plain node, gives null.
		return behavior instanceof SequentialMultiInstanceBehavior ? MultiInstanceType.SEQUENTIAL : null;
	}

	/** Runs the command on the engine, within the engine call in progress if there is one. */
	static <T> T call(Command<T> command) {
		// Static, so ActivitiBpmDelegateTask runs its commands the same way. The service is looked
		// up on each call.
		return AppUtil.getBean(ManagementService.class).executeCommand(command);
	}
}
