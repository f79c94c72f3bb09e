/*
 * Sets the creator's display name on historical process-instance records from the "name" field of
 * the party service's JSON for the createBy id. The list overload calls the single-record overload
 * for each element, changing the records in place.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import java.util.List;

/**
 * 构建
 *
 */
public class BpmInstHisBuilder {

	/**
	 * 构建
	 * 
	 * @param procInsts
	 */
	public static void build(List<BpmInstHisPo> procInsts) {
		if (BeanUtils.isEmpty(procInsts)) {
			return;
		}

		for (BpmInstHisPo procInst : procInsts) {
			build(procInst);
		}

	}

	/**
	 * @param procInst
	 */
	public static void build(BpmInstHisPo procInst) {
		if (BeanUtils.isEmpty(procInst)) {
			return;
		}

		IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);

		// Records without createBy, or whose lookup does not return a JSON object, keep their
		// current creator value.
		if (BeanUtils.isNotEmpty(procInst.getCreateBy())) {
			String jsonCreator = partyEntityService.getByIdJson(procInst.getCreateBy());
			if (JacksonUtil.isJsonObject(jsonCreator)) {
				String creator = JacksonUtil.getString(jsonCreator, "name");
				procInst.setCreator(creator);
			}
		}
	}

}
