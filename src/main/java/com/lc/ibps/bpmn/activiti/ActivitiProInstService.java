/*
 * Starts and manages Activiti process instances. Both startProcInst overloads funnel into start.
 * start copies the caller's variables, adds the starter as startUser and curUser, and sets the
 * engine's authenticated user while the instance starts. It then starts normally through the
 * runtime service, or at one given node through StartAtNodeCmd. The other methods read variables
 * from the runtime or history service and suspend, activate or delete an instance by ID.
 */
package com.lc.ibps.bpmn.activiti;

import com.lc.ibps.bpmn.activiti.cmd.StartAtNodeCmd;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.HistoryService;
import org.activiti.engine.ManagementService;
import org.activiti.engine.RuntimeService;
import org.activiti.engine.history.HistoricVariableInstance;
import org.activiti.engine.impl.identity.Authentication;
import org.springframework.stereotype.Service;

/**
 * 流程实例服务：Activiti的流程实例。启动时设置变量startUser、curUser（启动人）和curUserName（当前动作的用户名）。
 */
@Service("natProInstService")
public class ActivitiProInstService implements NatProInstService {
	@Resource
	private RuntimeService runtimeService;
	@Resource
	private HistoryService historyService;
	@Resource
	private ManagementService managementService;

	@Override
	public String startProcInst(String bpmnDefId, String bizKey, Map<String, Object> variables, String startUser) {
		return start(bpmnDefId, bizKey, variables, startUser, null);
	}

	/**
	 * 只支持一个目标节点。
	 */
	@Override
	public String startProcInst(String bpmnDefId, String bizKey, Map<String, Object> variables, String startUser, String[] destinations) {
		// Null or empty destinations mean a normal start from the start event.
		if (destinations == null || destinations.length == 0) {
			return start(bpmnDefId, bizKey, variables, startUser, null);
		}
		// For example, destinations {"a","b"} is rejected here, while {"a"} starts the instance at
		// node a.
		if (destinations.length > 1) {
			throw new IllegalArgumentException("只能从一个节点启动流程！");
		}
		return start(bpmnDefId, bizKey, variables, startUser, destinations[0]);
	}

	private String start(String bpmnDefId, String bizKey, Map<String, Object> variables, String startUser, String nodeId) {
		// The map is copied so the puts below never change the caller's map; a null map becomes an
		// empty one.
		Map<String, Object> vars = variables == null ? new HashMap<String, Object>() : new HashMap<String, Object>(variables);
		vars.put("startUser", startUser);
		vars.put("curUser", startUser);
		// The lookup key comes from an instanceId_ entry in the caller's variables and is null
		// when none was passed. curUserName is added only when the result is a BaseActionCmd.
		ActionCmd cmd = BpmnContextUtil.getActionCmd((String) vars.get("instanceId_"));
		if (cmd instanceof BaseActionCmd) {
			vars.put("curUserName", ((BaseActionCmd) cmd).getCurUserName());
		}
		// 顶层启动：不是被调用的子流程
		BpmnContextUtil.cleanCommuVars();
		// Activiti keeps this user per thread and records it as the initiator. It is reset in
		// finally even when the start throws, so later work on the same thread does not inherit
		// it.
		Authentication.setAuthenticatedUserId(startUser);
		try {
			if (nodeId == null) {
				return runtimeService.startProcessInstanceById(bpmnDefId, bizKey, vars).getId();
			}
			// Runs inside an engine command context; StartAtNodeCmd returns the new instance ID.
			return managementService.executeCommand(new StartAtNodeCmd(bpmnDefId, bizKey, vars, nodeId));
		} finally {
			Authentication.setAuthenticatedUserId(null);
		}
	}

	@Override
	public Object getVariable(String executionId, String name) {
		return runtimeService.getVariable(executionId, name);
	}

	@Override
	public Map<String, Object> getVariables(String bpmnInstId) {
		return runtimeService.getVariables(bpmnInstId);
	}

	@Override
	public Map<String, Object> getHisVariables(String bpmnInstId) {
		// Collects historic variable records into a name-to-value map; if several records share a
		// name, the last one listed wins.
		Map<String, Object> variables = new HashMap<String, Object>();
		for (HistoricVariableInstance variable : historyService.createHistoricVariableInstanceQuery()
				.processInstanceId(bpmnInstId).list()) {
			variables.put(variable.getVariableName(), variable.getValue());
		}
		return variables;
	}

	@Override
	public void suspendProcInstById(String bpmnInstId) {
		runtimeService.suspendProcessInstanceById(bpmnInstId);
	}

	@Override
	public void activateProcInstById(String bpmnInstId) {
		runtimeService.activateProcessInstanceById(bpmnInstId);
	}

	@Override
	public void endProcInst(String bpmnInstId) {
		// "end" becomes the delete reason, and ExecutionEventListener publishes nothing for
		// executions that carry a delete reason.
		runtimeService.deleteProcessInstance(bpmnInstId, "end");
	}
}
