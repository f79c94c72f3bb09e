/*
 * One child row's change from a save, fixed at construction: its action, primary key and child
 * table name, each read back by a getter.
 */
package com.lc.ibps.api.bo.vo;

/**
 * 一条子记录在保存时的变化：动作（add/del）、主键及子表名。
 */
public class SubDataVo {
	private final String action;
	private final String pk;
	private final String tableName;

	public SubDataVo(String action, String pk, String tableName) {
		this.action = action;
		this.pk = pk;
		this.tableName = tableName;
	}

	public String getAction() {
		return action;
	}

	public String getPk() {
		return pk;
	}

	public String getTableName() {
		return tableName;
	}
}
