/*
 * Rights entity types; getKey() gives the value stored in the rights definition table.
 */
package com.lc.ibps.api.common.rights.constants;

/**
 * 权限的实体类型：key 为 IBPS_COMMON_RIGHTS_DEF.ENTITY_TYPE_ 中的值。
 */
public enum RightsKey {
	/** 流程授权 */
	BPM_AUTH("bpmAuth");

	private final String key;

	RightsKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
