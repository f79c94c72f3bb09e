/*
 * Decides whether a user may press a given button on a task, and throws an Exception when not. The
 * check does nothing when the task ID or alias is empty, when no task is found, or when the user
 * is a super user. Permission comes from one of three sources: a task assignment whose executor is
 * one of the user's groups, the user being among the task's executors (directly or as a member of
 * a party executor), or the user being a running added-sign executor. With permission, the node's
 * buttons are rebuilt for the user and their party groups, and the method returns only if the
 * alias matches one of them.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.api.org.service.IPartyGroupService;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyGroupPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BpmPermissionUtil {

	/**
	 * 校验当前流程是否有错操作
	 * 
	 * @param taskId
	 * @param buttonAlias
	 * @param loginUserId
	 * @throws Exception
	 */
	public static void validatePression(String taskId, String buttonAlias, String loginUserId)  throws Exception{
		// 如果没有任务或操作按钮，不做任何处理
		if(StringUtil.isEmpty(taskId) || StringUtil.isEmpty(buttonAlias)){
			return;
		}
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		// A missing task is taken to be a start-node task, so no check is made.
		BpmTaskPo bpmTaskPo=bpmTaskRepository.get(taskId);
		//表示是开始节点的任务
		if(bpmTaskPo==null){
			return;
		}
		//校验权限：该任务是否授权给当前用户
		boolean hasPermission = false;
		IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
		User user = partyUserService.getById(loginUserId);
		//判断是否为超级用户，如果是超级用户则拥有所有的权限
		if (user.isSuper()) {
			return;
		}
		BpmTaskService bpmTaskService = AppUtil.getBean(BpmTaskService.class);
		List<Map<String, String>> executorList = bpmTaskService.getUserByTask(taskId);
		String userId = user.getUserId();
		IPartyGroupService partyGroupService = AppUtil.getBean(IPartyGroupService.class);
		//查询当前人所在的所有组
		String partyGroupJson = partyGroupService.findByUserIdJson(userId);
		String groupId = null;
		if(StringUtil.isNotEmpty(partyGroupJson)){
			List<PartyGroupPo> partyGroupList = JacksonUtil.getDTOList(partyGroupJson, PartyGroupPo.class);
			for(PartyGroupPo partyGroupPo : partyGroupList){
				String id = partyGroupPo.getId();
				List<BpmTaskAssignPo> taskAssignPoList =AppUtil.getBean(BpmTaskAssignRepository.class).getByTask(taskId);
				for(BpmTaskAssignPo taskAssignPo: taskAssignPoList){
					if(StringUtil.isNotEmpty(taskAssignPo.getExecutor()) && taskAssignPo.getExecutor().equals(id)){
						groupId = id;
					}
				}
			}
		}
		//当没有用于认领的任务时判断执行人是否有当前操作的权限
		if(!StringUtil.isNotEmpty(groupId)){
			//判断当前人及当前人所在的组和岗位是否是任务节点的执行人
			for (Map<String, String> executor : executorList) {
				
				// Party executors are expanded to their member users. For example, {type:"party",
				// id:"d1", partyType:"org"} grants permission if the user's userId is among d1's
				// members.
				if ("party".equals( executor.get("type"))) {
					List<User> result ;
					String partyType =  executor.get("partyType");
					
					// The party's members are parsed from JSON and copied into a List<User> so
					// containsUser can compare userIds.
					List<DefaultPartyUserPo> partyUserList = DefaultPartyUserPo.fromJsonArrayString2(partyUserService.findByPartyJson(executor.get("id"), partyType));
					if (BeanUtils.isEmpty(partyUserList)) {
						result = Collections.emptyList();
					} else {
						List<User> list = new ArrayList<User>();
						for (DefaultPartyUserPo partyUserPo : partyUserList) {
							list.add(partyUserPo);
						}
						result = list;
					}
					
					if (containsUser(result,user)) {
						hasPermission = true;
						break;
					}
			
				}else{
					//执行人即为该用户，则表示具有执行权限
					if (executor.containsKey("id") && userId.equals(executor.get("id").toString())) {
						hasPermission = true;
						break;
					}
				}
				
			}
		} else {
			hasPermission = true;
		}
		
		//判断是否的加签的任务
		BpmTaskChangeRepository bpmTaskChangeRepository = AppUtil.getBean(BpmTaskChangeRepository.class);
		// This runs whatever the earlier result, so a running added-sign executor gets permission
		// even when not an original executor.
		List<Map<String, String>> changeList =bpmTaskChangeRepository.findUserByTask(taskId, "running");
		for (Map<String, String> valueMap : changeList) {
			//加签执行人即为该用户，则表示具有执行权限
			if (valueMap.containsKey("id") && userId.equals(valueMap.get("id").toString())) {
				hasPermission = true;
				break;
			}
		}
		// Permission alone is not enough: the alias must also be among the buttons computed for
		// this node, task, user and groups.
		if (hasPermission) {
			// 获取流程节点定义，然后按钮再进行二次校验
			String procDefId = bpmTaskPo.getProcDefId();
			String nodeId = bpmTaskPo.getNodeId();
			IBpmDefineReader reader = AppUtil.getBean(IBpmDefineReader.class);
			//获取节点定义
			IBpmNodeDefine bpmNodeDefine = reader.getNode(procDefId, nodeId);
			List<PartyEntityPo> identityEntities = new ArrayList<PartyEntityPo>();
			IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);
			String partyEntityJson = partyEntityService.findByUserAccountJson(user.getAccount());
			// When the entity JSON is not an array, identityEntities stays empty and groupIds
			// comes from an empty list.
			if(JacksonUtil.isJsonArray(partyEntityJson)){
				identityEntities.addAll(JacksonUtil.getDTOList(partyEntityJson, PartyEntityPo.class));
			}
			
			List<String> groupIds = PartyUtil.partyToGroupId(identityEntities);
			
			List<Button> buttonList = BpmButtonUtil.getButtons(bpmNodeDefine,bpmTaskPo, user.getUserId(), groupIds);
			//查看当前操作所属的按钮 
			Iterator<Button> it=buttonList.iterator();
			while(it.hasNext()){
				Button buttonObject=it.next();
				if(buttonAlias.equals( buttonObject.getAlias())){
					return;
				}
			}
			
		}
		// Reached both when permission is missing and when the alias matches no button; the
		// message names the task subject.
		throw new Exception("对于任务\""+bpmTaskPo.getSubject()+"\",您没有执行该操作的权限.");
	}
	
	/**
	 * Matches on userId only; a null or empty list gives false.
	 */
	private static boolean containsUser(List<User> users, User user) {
		if(BeanUtils.isEmpty(users)) {
			return false;
		}
		for (User temp : users) {
			if(temp.getUserId().equals(user.getUserId())) {
				return true;
			}
		}
		return false;
	}
}
