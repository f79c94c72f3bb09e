/*
 * Adapts an engine task to the platform's BpmDelegateTask interface. Plain task attributes are
 * copied once in the constructor and need no engine call afterwards. Variable reads and writes,
 * the parent process's variables and the node's multi-instance kind reload the task by its id on
 * each call, in the command context that ActivitiBpmDelegateExecution.call provides.
 */
package com.lc.ibps.bpmn.activiti;

import com.lc.ibps.bpmn.api.constant.MultiInstanceType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;

import java.util.Date;
import java.util.Map;

import org.activiti.engine.delegate.DelegateTask;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.SuspensionState;
import org.activiti.engine.impl.persistence.entity.TaskEntity;

/**
 * BpmDelegateTask over an Activiti task. Its fields are taken when it is made; the variables are
 * read and written on the engine's task through a command, as in {@link ActivitiBpmDelegateExecution}.
 */
public class ActivitiBpmDelegateTask implements BpmDelegateTask {
	private final String id;
	private final String name;
	private final String taskDefinitionKey;
	private final String bpmnDefId;
	private final String processInstanceId;
	private final String executionId;
	private final Date createTime;
	private final Date dueDate;
	private final int priority;
	private final int suspensionState;

	public ActivitiBpmDelegateTask(DelegateTask task) {
		this.id = task.getId();
		this.name = task.getName();
		this.taskDefinitionKey = task.getTaskDefinitionKey();
		this.bpmnDefId = task.getProcessDefinitionId();
		this.processInstanceId = task.getProcessInstanceId();
		this.executionId = task.getExecutionId();
		this.createTime = task.getCreateTime();
		this.dueDate = task.getDueDate();
		this.priority = task.getPriority();
		// Stored as the engine's numeric state code of ACTIVE or SUSPENDED, not as a boolean.
		this.suspensionState = (task.isSuspended() ? SuspensionState.SUSPENDED : SuspensionState.ACTIVE).getStateCode();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getTaskDefinitionKey() {
		return taskDefinitionKey;
	}

	@Override
	public String getBpmnDefId() {
		return bpmnDefId;
	}

	@Override
	public String getProcessInstanceId() {
		return processInstanceId;
	}

	@Override
	public String getExecutionId() {
		return executionId;
	}

	@Override
	public Date getCreateTime() {
		return createTime;
	}

	@Override
	public Date getDueDate() {
		return dueDate;
	}

	@Override
	public int getPriority() {
		return priority;
	}

	@Override
	public int getSuspensionState() {
		return suspensionState;
	}

	@Override
	public Object getVariable(String name) {
		return ActivitiBpmDelegateExecution.call(ctx -> task(ctx).getVariable(name));
	}

	@Override
	public Map<String, Object> getVariables() {
		return ActivitiBpmDelegateExecution.call(ctx -> task(ctx).getVariables());
	}

	@Override
	public void setVariable(String name, Object value) {
		ActivitiBpmDelegateExecution.call(ctx -> {
			task(ctx).setVariable(name, value);
			return null;
		});
	}

	@Override
	public void removeVariable(String name) {
		ActivitiBpmDelegateExecution.call(ctx -> {
			task(ctx).removeVariable(name);
			return null;
		});
	}

	@Override
	public Object getSupperVariable(String name) {
		return ActivitiBpmDelegateExecution.call(ctx -> {
			// The super execution exists when this process instance was started from a calling
			// process; for a top-level instance the result is null.
			ExecutionEntity superExecution = task(ctx).getProcessInstance().getSuperExecution();
			return superExecution == null ? null : superExecution.getVariable(name);
		});
	}

	@Override
	public MultiInstanceType multiInstanceType() {
		// Takes the kind from the behavior of the activity on which the task's execution currently
		// sits; null when that node is not multi-instance.
		return ActivitiBpmDelegateExecution.call(ctx -> ActivitiBpmDelegateExecution.multiInstanceType(task(ctx).getExecution().getActivity()));
	}

	/**
	 * Looks the task up in the command's own context, so each call sees the engine's state for
	 * that command rather than the snapshot taken in the constructor.
	 */
	private TaskEntity task(CommandContext ctx) {
		return ctx.getTaskEntityManager().findTaskById(id);
	}
}
