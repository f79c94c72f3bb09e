/*
 * The outcome of saving business data, fixed at construction and read through getters: the main
 * record's action and key, its table, and the changes to child records.
 */
package com.lc.ibps.api.bo.vo;

import java.util.List;

/**
 * 保存业务数据的结果：主记录的动作（add/edit）、主键、表名，及子记录的变化。
 */
public class BoResultVo {
	private final String action;
	private final String resultId;
	private final String tableName;
	/**
	 * Holds one entry per changed child row; the constructor stores the caller's list as given.
	 */
	private final List<SubDataVo> subDataList;

	public BoResultVo(String action, String resultId, String tableName, List<SubDataVo> subDataList) {
		this.action = action;
		this.resultId = resultId;
		this.tableName = tableName;
		this.subDataList = subDataList;
	}

	public String getAction() {
		return action;
	}

	public String getResultId() {
		return resultId;
	}

	public String getTableName() {
		return tableName;
	}

	public List<SubDataVo> getSubDataList() {
		return subDataList;
	}
}
