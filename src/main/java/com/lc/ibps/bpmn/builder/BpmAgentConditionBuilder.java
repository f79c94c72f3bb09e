/*
 * Sets the agent's display name on agent-condition records by reading the "name" field from the
 * party service's JSON for each record's agent id. The list overload delegates to the
 * single-record overload, and results are written into the passed objects.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;

import java.util.List;

/**
 * 构建
 *
 */
public class BpmAgentConditionBuilder {

	/**
	 * 构建
	 * 
	 * @param bpmAgentConditionList
	 */
	public static void build(List<BpmAgentConditionPo> bpmAgentConditionList) {
		if (BeanUtils.isEmpty(bpmAgentConditionList)) {
			return;
		}

		for (BpmAgentConditionPo bpmAgentCondition : bpmAgentConditionList) {
			build(bpmAgentCondition);
		}

	}

	/**
	 * @param bpmAgentCondition
	 */
	public static void build(BpmAgentConditionPo bpmAgentCondition) {
		if (BeanUtils.isEmpty(bpmAgentCondition)) {
			return;
		}

		IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);
		// The lookup runs for every non-empty record, and agenterName changes only when the result
		// is a JSON object; otherwise the old value stays.
		String json = partyEntityService.getByIdJson(bpmAgentCondition.getAgenterId());
		if (JacksonUtil.isJsonObject(json)) {
			String name = JacksonUtil.getString(json, "name");
			bpmAgentCondition.setAgenterName(name);
		}
	}
}
