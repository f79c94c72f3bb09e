package com.lc.ibps.common.rights.helper;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

/**
 * Builds the stored form of rights owners, which IRightsDefMgrService.save reads.
 */
public class RightsDefBuilder {

	/**
	 * The owners as a JSON array of {type, rightsId, rightsName}; the owned entity is left out, so the
	 * same owners can be saved under another entity. Null for no owners.
	 */
	public static String build(List<RightsDefPo> owners) {
		// An empty list also gives null rather than "[]".
		if (BeanUtils.isEmpty(owners)) {
			return null;
		}
		JSONArray array = new JSONArray();
		// Array order follows the list order.
		for (RightsDefPo po : owners) {
			JSONObject json = new JSONObject();
			json.element("type", po.getType());
			json.element("rightsId", po.getRightsId());
			json.element("rightsName", po.getRightsName());
			array.add(json);
		}
		return array.toString();
	}
}
