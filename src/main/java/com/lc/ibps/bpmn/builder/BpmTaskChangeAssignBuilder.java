/*
 * Fills display names into task change-assignment records. The list form hands each record to the
 * single form, which fetches the party entity service bean and copies the name field from the JSON
 * it returns for the executor.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import java.util.List;

/**
 * 构建
 *
 */
public class BpmTaskChangeAssignBuilder {

	/**
	 * 构建
	 * 
	 * @param assignList
	 */
	public static void build(List<BpmTaskChangeAssignPo> assignList) {
		// A null or empty list does nothing, so callers need not check it first.
		if (BeanUtils.isEmpty(assignList)) {
			return;
		}

		for (BpmTaskChangeAssignPo assign : assignList) {
			build(assign);
		}
	}

	/**
	 * Fills the executor's name; a lookup that finds nothing leaves it unset.
	 * 
	 * @param assign
	 */
	public static void build(BpmTaskChangeAssignPo assign) {
		// Records without an executor id are skipped before any service bean is fetched.
		if (BeanUtils.isEmpty(assign) || BeanUtils.isEmpty(assign.getExecutor())) {
			return;
		}

		IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);
		String json = partyEntityService.getByIdJson(assign.getExecutor());
		if (JacksonUtil.isJsonObject(json)) {
			assign.setExecutorName(JacksonUtil.getString(json, "name"));
		}
	}
}
