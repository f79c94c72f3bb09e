/*
 * Run by ActivitiProInstService through the management service when a start node is given. It
 * looks up the deployed definition, refuses suspended definitions and unknown node IDs, and
 * creates the instance with that node as its initial activity. Variables are set before start so
 * process start listeners already see them, and the new instance ID is returned.
 */
package com.lc.ibps.bpmn.activiti.cmd;

import java.util.Map;

import org.activiti.engine.ActivitiException;
import org.activiti.engine.impl.interceptor.Command;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.persistence.deploy.DeploymentManager;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.activiti.engine.impl.pvm.process.ActivityImpl;

/**
 * 从指定节点启动流程实例：实例创建后直接进入该节点，不经过开始事件；流程的启动监听照常触发。
 */
public class StartAtNodeCmd implements Command<String> {
	private final String bpmnDefId;
	private final String bizKey;
	private final Map<String, Object> variables;
	private final String nodeId;

	public StartAtNodeCmd(String bpmnDefId, String bizKey, Map<String, Object> variables, String nodeId) {
		this.bpmnDefId = bpmnDefId;
		this.bizKey = bizKey;
		this.variables = variables;
		this.nodeId = nodeId;
	}

	@Override
	public String execute(CommandContext ctx) {
		DeploymentManager deploymentManager = ctx.getProcessEngineConfiguration().getDeploymentManager();
		// The definition comes through the deployment manager, which parses it again if it is not
		// cached; an unknown ID throws there.
		ProcessDefinitionEntity definition = deploymentManager.findDeployedProcessDefinitionById(bpmnDefId);
		if (deploymentManager.isProcessDefinitionSuspended(bpmnDefId)) {
			throw new ActivitiException("流程定义已挂起：" + bpmnDefId);
		}
		ActivityImpl initial = definition.findActivity(nodeId);
		if (initial == null) {
			throw new ActivitiException("流程中没有节点：" + nodeId);
		}
		// Passing the initial activity makes the instance begin at that node instead of the start
		// event.
		ExecutionEntity processInstance = definition.createProcessInstance(bizKey, initial);
		// ActivitiProInstService always passes a non-null map here.
		processInstance.setVariables(variables);
		processInstance.start();
		return processInstance.getId();
	}
}
