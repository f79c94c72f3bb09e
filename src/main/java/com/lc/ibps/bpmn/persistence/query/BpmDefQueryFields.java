package com.lc.ibps.bpmn.persistence.query;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.api.base.query.QueryField;

/**
 * 流程定义查询条件：列名为IBPS_BPM_DEFINE的列（如 def_key_、is_main_）。
 */
public class BpmDefQueryFields {
	/**
	 * Final and created with the object, so it is never null and always the same list.
	 */
	private final List<QueryField> queryFields = new ArrayList<QueryField>();

	/**
	 * The live list: conditions are added to it directly.
	 */
	public List<QueryField> getQueryFields() {
		return queryFields;
	}
}
