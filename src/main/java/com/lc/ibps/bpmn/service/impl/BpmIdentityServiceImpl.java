/*
 * Resolves the candidate handlers of a process node or task. Node queries load the instance record
 * to get the definition id and engine instance id, then fetch runtime variables (or history
 * variables) from the native engine. They add lookup flags, read the node definition, and pass its
 * plugin contexts with the variables to IUserPluginQueryHelper. Only user-task and sign nodes
 * yield plugin contexts. Task queries use the task owner when one is set; otherwise they convert
 * the stored assignment rows through BpmIdentityConverter.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class BpmIdentityServiceImpl implements BpmIdentityService {


	@Resource
	private NatProInstService natProInstService;
	@Resource
	private BpmInstRepository bpmInstRepository;
	@Resource
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	private IBpmDefineReader bpmDefineReader;
	@Resource
	private IUserPluginQueryHelper userQueryPluginHelper;
	@Resource
	private BpmTaskQueryDao bpmTaskQueryDao;
	@Resource
	private BpmIdentityConverter bpmIdentConverter;
	@Resource
	private BpmTaskAssignRepository bpmTaskAssignRepository;

	public List<BpmIdentity> getByNode(String instId, String nodeId) {
		// This overload is a plain lookup, so preview is false.
		return getByNode(instId, nodeId, false);
	}

	public List<BpmIdentity> getByNode(String instId, String nodeId, boolean preview) {
		// Unlike findByDefIdNodeIdData, this path expects the instance to exist; a missing one
		// causes a NullPointerException on getProcDefId.
		BpmInstPo po = bpmInstRepository.get(instId);
		String procDefId = po.getProcDefId();
		Map<String, Object> variables = getInstanceVariables(po.getBpmnInstId());
		// The flag reaches the plugins in the same map as the process variables and overwrites any
		// process variable named preview.
		variables.put("preview", preview);
		return queryIdentities(procDefId, nodeId, variables);
	}

	/**
	 * 用于获取节点处理人
	 *
	 * @param defId		流程定义ID
	 * @param instId	流程实例ID
	 * @param nodeId	节点ID
	 * @param preview	是否预览
	 * @return
	 */
	@Override
	public List<BpmIdentity> findByDefIdNodeIdData(String startUser, String defId, String instId, String nodeId, boolean runtimePreview, boolean preview) {
		// A missing instance is allowed here, for previewing before start; the plugins then see
		// only the flags and ids set below. A draft being started has no engine instance yet (id 0).
		BpmInstPo po = bpmInstRepository.get(instId);

		Map<String, Object> variables = null;
		if(BeanUtils.isEmpty(po) || StringValidator.isZeroEmpty(po.getBpmnInstId())){
			variables = new HashMap<>();
		}else{
			variables = getInstanceVariables(po.getBpmnInstId());
		}

		// Both preview flags always overwrite existing values. startUser and instanceId_ below are
		// filled only when absent, so a process variable of that name wins over the argument.
		variables.put("preview", preview);
		variables.put("runtimePreview",runtimePreview);

		if(!variables.containsKey("startUser")) variables.put("startUser", startUser);
		//放入实例ID
		if(!variables.containsKey("instanceId_")) variables.put("instanceId_", instId);

		return queryIdentities(defId, nodeId, variables);
	}

	/**
	 * 用于获取节点处理人
	 *
	 * @param procDefId
	 * @param nodeId
	 * @param variables
	 * @return
	 */
	private List<BpmIdentity> queryIdentities(String procDefId, String nodeId, Map<String, Object> variables) {
		// A node that is not a user-task or sign node gives an empty context list.
		List<IBpmPluginContext> bpmPluginContextList = getPluginContexts(procDefId, nodeId);
		return userQueryPluginHelper.query(bpmPluginContextList, variables);
	}

	@Override
	public List<BpmIdentity> getHisByNode(String hisInstId, String nodeId) {
		// This path adds no preview flags; plugins see only the history variables of the finished
		// instance.
		BpmInstHisPo po = bpmInstHisRepository.get(hisInstId);

		String bpmnInstId = po.getBpmnInstId();
		// Unlike getInstanceVariables, this result is not replaced by an empty map when the engine
		// returns nothing.
		Map<String, Object> variables = natProInstService.getHisVariables(bpmnInstId);
		String procDefId = po.getProcDefId();
		List<IBpmPluginContext> bpmPluginContextList = getPluginContexts(procDefId, nodeId);
		return userQueryPluginHelper.query(bpmPluginContextList, variables);
	}

	/**
	 * 获取流程变量。
	 *
	 * @param bpmnInstId
	 * @return
	 */
	private Map<String, Object> getInstanceVariables(String bpmnInstId) {
		Map<String, Object> variables = natProInstService.getVariables(bpmnInstId);
		// A null or empty result is replaced by a new HashMap, so callers can put their flags
		// without a null check.
		if (BeanUtils.isEmpty(variables)) {
			variables = new HashMap<String, Object>();
		}

		return variables;
	}

	/**
	 * 获取插件上下文
	 *
	 * @param procDefId
	 * @param nodeId
	 * @return
	 */
	private List<IBpmPluginContext> getPluginContexts(String procDefId, String nodeId) {
		IBpmNodeDefine node = bpmDefineReader.getNode(procDefId, nodeId);
		// A null node also fails both instanceof checks, so an unknown node id gives an empty list
		// instead of an exception.
		if (!(node instanceof UserTaskNodeDefine) && !(node instanceof SignNodeDefine)) {
			return Collections.emptyList();
		}

		return node.getBpmPluginContextList();
	}

	public List<Map<String, String>> getUsersByNode(String instId, String nodeId) {
		BpmInstPo po = bpmInstRepository.get(instId);
		String procDefId = po.getProcDefId();
		Map<String, Object> variables = getInstanceVariables(po.getBpmnInstId());
		List<IBpmPluginContext> bpmPluginContextList = getPluginContexts(procDefId, nodeId);
		// Returns the raw user maps from the helper rather than identities, and adds no preview
		// flag.
		return userQueryPluginHelper.queryUsers(bpmPluginContextList, variables);
	}

	public List<BpmIdentity> getByTask(String taskId) {
		// Looks the task up by its own id; getByBpmTask(String) below looks it up by related task
		// id. Both then share the same owner and assignee logic.
		BpmTaskPo bpmTask = bpmTaskQueryDao.get(taskId);
		return getByBpmTask(bpmTask);
	}

	public List<BpmIdentity> getByBpmTask(String relateTaskId) {
		BpmTaskPo bpmTask = bpmTaskQueryDao.getByRelateTask(relateTaskId);
		return getByBpmTask(bpmTask);
	}

	@Override
	public List<BpmIdentity> getByBpmTask(IBpmTask bpmTask) {
		List<BpmIdentity> identities = new ArrayList<>();
		String ownerId = bpmTask.getOwnerId();
		// The owner takes priority over all assignment rows; an empty or zero owner id counts as
		// no owner.
		if(!StringValidator.isZeroEmpty(ownerId)){ // 存在所属人时直接转化为该用户
			identities.add(bpmIdentConverter.convert("employee", bpmTask.getOwnerId()));
		} else{
			List<BpmTaskAssignPo> assignees = bpmTaskAssignRepository.getByTask(bpmTask.getId());
			identities = convertAssignees(assignees);
		}
		return identities;
	}

	private List<BpmIdentity> convertAssignees(List<BpmTaskAssignPo> assignees) {
		List<BpmIdentity> identities = new ArrayList<>();
		for (BpmTaskAssignPo assignee : assignees) {
			String executor = assignee.getExecutor();
			// The row's type goes to convert. For example, an "employee" row becomes a user
			// identity, while a row of type "org" becomes a party with group type "org".
			String type = assignee.getType();
			identities.add(bpmIdentConverter.convert(type, executor));
		}
		return identities;
	}

	@Override
	public List<BpmIdentity> getListByBpmTask(IBpmTask bpmTask) {
		// Unlike getByBpmTask, this ignores the owner and always returns the stored assignees.
		List<BpmTaskAssignPo> assignees = bpmTaskAssignRepository.getByTask(bpmTask.getId());
		return convertAssignees(assignees);
	}
}
