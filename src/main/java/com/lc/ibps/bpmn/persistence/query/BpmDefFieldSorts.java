package com.lc.ibps.bpmn.persistence.query;

import java.util.ArrayList;
import java.util.List;

import com.lc.ibps.api.base.query.FieldSort;

/**
 * 流程定义查询排序：列名为IBPS_BPM_DEFINE的列。
 */
public class BpmDefFieldSorts {
	/**
	 * Final and created with the object, so it is never null and always the same list.
	 */
	private final List<FieldSort> fieldSorts = new ArrayList<FieldSort>();

	/**
	 * The live list: sorts are added to it directly.
	 */
	public List<FieldSort> getFieldSorts() {
		return fieldSorts;
	}
}
