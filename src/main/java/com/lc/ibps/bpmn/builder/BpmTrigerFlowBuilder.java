/*
 * Loads stored trigger parameters onto trigger flow records. The list form hands each flow to the
 * single form, which fetches the parameter repository bean and queries it with the flow as the
 * main record.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.repository.BpmTrigerParamRepository;

import java.util.List;

/**
 * 构建
 *
 */
public class BpmTrigerFlowBuilder {

	/**
	 * 构建
	 * 
	 * @param trigerFlowList
	 */
	public static void build(List<BpmTrigerFlowPo> trigerFlowList) {
		// A null or empty list returns at once, with no repository lookup.
		if (BeanUtils.isEmpty(trigerFlowList)) {
			return;
		}

		for (BpmTrigerFlowPo trigerFlow : trigerFlowList) {
			build(trigerFlow);
		}
	}

	/**
	 * Attaches the flow's stored parameters as its bpmTrigerParamPoList.
	 * 
	 * @param trigerFlow
	 */
	public static void build(BpmTrigerFlowPo trigerFlow) {
		if (BeanUtils.isEmpty(trigerFlow)) {
			return;
		}

		BpmTrigerParamRepository bpmTrigerParamRepository = AppUtil.getBean(BpmTrigerParamRepository.class);
		// The flow's own id is the main id its parameter rows are found under.
		trigerFlow.setBpmTrigerParamPoList(bpmTrigerParamRepository.findByMainId(trigerFlow.getId()));
	}
}
