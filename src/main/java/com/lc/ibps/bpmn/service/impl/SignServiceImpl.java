/*
 * Service for sign nodes: adding sign tasks and setting privileges or sign results go straight to
 * the BpmTask and BpmTaskSign domain objects, while getPrivilege works out locally which privilege
 * modes apply. getPrivilege resolves each privilege item's user rules through a plugin session
 * built from the variables and data. An item's mode is granted when a resolved employee matches
 * the given id or a resolved org is in the given org list, and a granted ALL then replaces all
 * other modes.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.bo.model.IDataObject;
import com.lc.ibps.base.core.entity.ResultMessage;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.PrivilegeItem;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.plugin.factory.BpmPluginSessionFactory;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.api.service.SignService;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * <pre> 
 * 描述：会签
 * </pre>
 */
@Transactional
public class SignServiceImpl implements SignService {
	@Resource
	private BpmPluginSessionFactory bpmPluginSessionFactory;
	@Resource
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	private BpmTask bpmTaskDomain;
	@Resource
	private BpmTaskSign bpmTaskSignDomain;

	/**
	 * Node-based overload, kept only as a pass-through.
	 */
	@Deprecated
	public ResultMessage addSignTask(String nodeId, String activitiId, String[] assignees, String[] owners, String distributions) {
		return this.bpmTaskDomain.addSignTask(nodeId,activitiId,assignees,owners,distributions);
	}

	/**
	 * 加签
	 * @param taskId
	 * @param typeBool
	 * @param superNodeId
	 * @param assignees
	 * @param owners
	 * @param distributions
	 */
	public ResultMessage addSignTask(String taskId, Boolean typeBool, String superNodeId, String[] assignees, String[] owners, String distributions){
		// typeBool and superNodeId are forwarded unchanged; their meaning is defined by the domain
		// method.
		return this.bpmTaskDomain.addSignTask(taskId,typeBool,superNodeId,assignees,owners,distributions);
	}

	/**
	 * The nodeId argument is compared against employee identity ids; an empty privilege list
	 * returns a new empty list without building a session.
	 */
	@Override
	public List<PrivilegeMode> getPrivilege(String nodeId, List<String> orgIds, SignNodeDefine signNodeDefine,
			Map<String, Object> vars, IDataObject data) {
		List<PrivilegeItem> list = signNodeDefine.getPrivilegeList();
		List<PrivilegeMode> rtnList = new ArrayList<PrivilegeMode>();
		if (BeanUtils.isEmpty(list)) {
			return rtnList;
		}
		BpmUserCalcPluginSession session = bpmPluginSessionFactory.buildBpmUserCalcPluginSession(vars, data);
		for (PrivilegeItem privilegeItem : list) {
			if (!BeanUtils.isEmpty(privilegeItem.getUserRuleList())) {
				List<BpmIdentity> bpmIdentities = UserAssignRuleQueryHelper.query(privilegeItem.getUserRuleList(), session);
				for (BpmIdentity bpmIdentity : bpmIdentities) {
					boolean addPrivilege = false;
					// Identity types other than "employee" and "org" never grant a mode.
					if (bpmIdentity.getType().equals("employee")) {
						if (bpmIdentity.getId().equals(nodeId)) {
							addPrivilege = true;
						}
					} else if (bpmIdentity.getType().equals("org")) {
						// orgIds must be non-null whenever an org identity is resolved, since
						// containsId iterates it.
						if (containsId(orgIds, bpmIdentity.getId())) {
							addPrivilege = true;
						}
					}
					if (addPrivilege) {
						rtnList.add(privilegeItem.getPrivilegeMode());
						// Stopping at the first matching identity adds each item's mode at most
						// once, though two items with the same mode still add it twice.
						break;
					}
				}
			}
		}
		// E.g. found modes [X, ALL, X] become [ALL]; without ALL the list is returned as found,
		// duplicates included.
		keepOnlyAll(rtnList);
		return rtnList;
	}

	/**
	 * Linear equality scan; an empty list gives false.
	 */
	private static boolean containsId(List<String> idList, String id) {
		for (String item : idList) {
			if (item.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mutates the given list in place rather than returning a new one.
	 */
	private static void keepOnlyAll(List<PrivilegeMode> privilegeModes) {
		boolean containsAll = false;
		for (PrivilegeMode privilegeMode : privilegeModes) {
			if (privilegeMode.equals(PrivilegeMode.ALL)) {
				containsAll = true;
				break;
			}
		}
		if (containsAll) {
			privilegeModes.clear();
			privilegeModes.add(PrivilegeMode.ALL);
		}
	}

	public void setPrivilege(String taskId, String privilege) {
		this.bpmTaskSignDomain.setPrivilege(taskId, privilege);
	}
	public void setPrivilege(String taskId, String privilege,Boolean typeBool) {
		this.bpmTaskSignDomain.setPrivilege(taskId, privilege,typeBool);
	}

	/**
	 * The batch selects which multi-instance round's sign record receives the privilege.
	 */
	@Override
	public void setPrivilege(String taskId, Integer batch, String privilege) {
		this.bpmTaskSignDomain.setPrivilege(taskId, batch, privilege);
	}

	@Override
	public void setSignResult(String taskId, Integer batch, String signResult) {
		this.bpmTaskSignDomain.setSignResult(taskId, batch, signResult);
	}
}
