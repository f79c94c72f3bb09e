/*
 * Exposes Activiti tasks to the platform. Lookups wrap the engine TaskEntity in
 * ActivitiBpmDelegateTask. Completing a task and adding signers go through FinishTaskCmd and
 * AddSignCmd, run by the management service so they execute inside an engine command context.
 */
package com.lc.ibps.bpmn.activiti;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.cmd.AddSignCmd;
import com.lc.ibps.bpmn.activiti.cmd.FinishTaskCmd;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;

import java.util.Arrays;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ManagementService;
import org.activiti.engine.TaskService;
import org.activiti.engine.impl.persistence.entity.TaskEntity;
import org.springframework.stereotype.Service;

/**
 * 任务服务：Activiti的任务。
 */
@Service("natTaskService")
public class ActivitiTaskService implements NatTaskService {
	@Resource
	private TaskService taskService;
	@Resource
	private ManagementService managementService;

	@Override
	public BpmDelegateTask getByTaskId(String taskId) {
		// The lambda reads the task entity inside a command context; an unknown task ID gives null
		// here rather than an exception.
		TaskEntity task = managementService.executeCommand(ctx -> ctx.getTaskEntityManager().findTaskById(taskId));
		return task == null ? null : new ActivitiBpmDelegateTask(task);
	}

	@Override
	public Map<String, Object> getVariables(String taskId) {
		return taskService.getVariables(taskId);
	}

	@Override
	public void completeTask(String taskId, Map<String, Object> variables, String destination) {
		// A null or empty destination completes the task normally; any other value makes
		// FinishTaskCmd jump to that node.
		managementService.executeCommand(new FinishTaskCmd(taskId, variables, destination));
	}

	/**
	 * 按节点本身的多实例方式加签（parallel不改变它）；owners、distributions引擎不使用。
	 */
	@Override
	public void addSignTask(String taskId, String nodeId, Boolean parallel, String[] assignees, String[] owners, String distributions) {
		// User IDs are converted to identities before the command runs, so assignees must not be
		// null. parallel, owners and distributions are not passed on.
		managementService.executeCommand(new AddSignCmd(taskId, nodeId,
				AppUtil.getBean(BpmIdentityConverter.class).convertByUserIdList(Arrays.asList(assignees))));
	}
}
