/*
 * Fills display fields on operation-notification records in place: the read flag for a given user,
 * the notifier's name, the node name and the process definition name. The overloads without a user
 * id take the current user from ContextUtil and then delegate. The list overloads apply the
 * single-record overload to each element, so every path ends in build(notify, userId).
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;

import java.util.List;

/**
 * 构建
 *
 */
public class BpmOperNotifyBuilder {

	/**
	 * 构建
	 * 
	 * @param bpmOperNotifyList
	 */
	public static void build(List<BpmOperNotifyPo> bpmOperNotifyList) {
		if (BeanUtils.isEmpty(bpmOperNotifyList)) {
			return;
		}

		for (BpmOperNotifyPo bpmOperNotify : bpmOperNotifyList) {
			build(bpmOperNotify);
		}

	}

	/**
	 * 构建
	 * 
	 * @param bpmOperNotify
	 */
	public static void build(BpmOperNotifyPo bpmOperNotify) {
		// The current user id is read here once per call; the list overload without a user id
		// reaches this through build(notify), so the id is read again for each element.
		String userId = ContextUtil.getCurrentUserId();
		build(bpmOperNotify, userId);
	}

	/**
	 * 构建
	 * 
	 * @param bpmOperNotifyList
	 * @param userId
	 */
	public static void build(List<BpmOperNotifyPo> bpmOperNotifyList, String userId) {
		if (BeanUtils.isEmpty(bpmOperNotifyList)) {
			return;
		}

		for (BpmOperNotifyPo bpmOperNotify : bpmOperNotifyList) {
			build(bpmOperNotify, userId);
		}

	}

	/**
	 * 构建
	 * 
	 * @param bpmOperNotify
	 * @param userId
	 */
	public static void build(BpmOperNotifyPo bpmOperNotify, String userId) {
		if (BeanUtils.isEmpty(bpmOperNotify)) {
			return;
		}

		BpmOperNotifyRepository notifyRepository = AppUtil.getBean(BpmOperNotifyRepository.class);
		// isRead is overwritten with the repository's answer for this notification and user,
		// whatever value the record held before.
		String isRead = notifyRepository.isRead(bpmOperNotify.getId(), userId);
		bpmOperNotify.setIsRead(isRead);

		IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);

		String jsonNotifier = partyEntityService.getByIdJson(bpmOperNotify.getNotifier());
		if (JacksonUtil.isJsonObject(jsonNotifier)) {
			String notifier = JacksonUtil.getString(jsonNotifier, "name");
			bpmOperNotify.setNotifierName(notifier);
		}

		// The node name needs a node id. The definition reader resolves the node within the
		// record's process definition, and a missing node leaves nodeName unchanged.
		if (BeanUtils.isNotEmpty(bpmOperNotify.getNodeId())) {
			IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
			IBpmNodeDefine bpmNodeDefine = bpmDefineReader.getNode(bpmOperNotify.getProcDefId(), bpmOperNotify.getNodeId());
			if (BeanUtils.isNotEmpty(bpmNodeDefine)) {
				bpmOperNotify.setNodeName(bpmNodeDefine.getName());
			}
		}

		BpmDefineService bpmDefinitionService = AppUtil.getBean(BpmDefineService.class);
		IBpmDefine bpmDefine = bpmDefinitionService.getBpmDefinitionByDefId(bpmOperNotify.getProcDefId());
		if (BeanUtils.isNotEmpty(bpmDefine)) {
			bpmOperNotify.setProcDefName(bpmDefine.getName());
		}

	}

}
