/*
 * Fills the process definition name on agent-definition records, looking each definition up by its
 * key through BpmDefineService. The list overload applies the single-record overload to every
 * element and edits the objects in place.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;

import java.util.List;

/**
 * 构建
 *
 */
public class BpmAgentDefBuilder {

	/**
	 * 构建
	 * 
	 * @param bpmAgentDefList
	 */
	public static void build(List<BpmAgentDefPo> bpmAgentDefList) {
		if (BeanUtils.isEmpty(bpmAgentDefList)) {
			return;
		}

		for (BpmAgentDefPo bpmAgentDef : bpmAgentDefList) {
			build(bpmAgentDef);
		}

	}

	/**
	 * @param bpmAgentDef
	 */
	public static void build(BpmAgentDefPo bpmAgentDef) {
		if (BeanUtils.isEmpty(bpmAgentDef)) {
			return;
		}
		
		BpmDefineService bpmDefinitionService = AppUtil.getBean(BpmDefineService.class);
		IBpmDefine bpmDefine = bpmDefinitionService.getBpmDefinitionByDefKey(bpmAgentDef.getProcDefKey(), false);
		// If no definition is found for the key, procDefName is left as it was.
		if (BeanUtils.isNotEmpty(bpmDefine)) {
			bpmAgentDef.setProcDefName(bpmDefine.getName());
		}
	}
}
