/*
 * Fills display fields on agent records in place: it looks up the names of the agent and the
 * delegator through the party service's JSON, and the process definition's id and name by
 * definition key. The list overload applies the single-record overload to each element. Nothing is
 * returned, so callers read the results from the same objects they passed in.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;

import java.util.List;

/**
 * 构建
 *
 */
public class BpmAgentBuilder {

	/**
	 * 构建
	 * 
	 * @param bpmAgentList
	 */
	public static void build(List<BpmAgentPo> bpmAgentList) {
		if (BeanUtils.isEmpty(bpmAgentList)) {
			return;
		}

		for (BpmAgentPo bpmAgent : bpmAgentList) {
			build(bpmAgent);
		}

	}

	public static void build(BpmAgentPo bpmAgent) {
		if (BeanUtils.isEmpty(bpmAgent)) {
			return;
		}

		// Fetched once per record and reused for both the agent and the delegator lookups.
		IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);

		if (BeanUtils.isNotEmpty(bpmAgent.getAgenterId())) {
			String json = partyEntityService.getByIdJson(bpmAgent.getAgenterId());
			// A name is set only when the returned text is a JSON object; otherwise agenterName
			// keeps its existing value.
			if (JacksonUtil.isJsonObject(json)) {
				String name = JacksonUtil.getString(json, "name");
				bpmAgent.setAgenterName(name);
			}
		}

		if (BeanUtils.isNotEmpty(bpmAgent.getDelegatorId())) {
			String json = partyEntityService.getByIdJson(bpmAgent.getDelegatorId());
			if (JacksonUtil.isJsonObject(json)) {
				String name = JacksonUtil.getString(json, "name");
				bpmAgent.setDelegatorName(name);
			}
		}

		if (BeanUtils.isNotEmpty(bpmAgent.getProcDefKey())) {
			BpmDefineService bpmDefinitionService = AppUtil.getBean(BpmDefineService.class);
			// When no definition matches the key, procDefId and procDefName keep whatever values
			// they already had.
			IBpmDefine bpmDefine = bpmDefinitionService.getBpmDefinitionByDefKey(bpmAgent.getProcDefKey(), false);
			if (BeanUtils.isNotEmpty(bpmDefine)) {
				bpmAgent.setProcDefId(bpmDefine.getDefId());
				bpmAgent.setProcDefName(bpmDefine.getName());
			}
		}
	}
}
