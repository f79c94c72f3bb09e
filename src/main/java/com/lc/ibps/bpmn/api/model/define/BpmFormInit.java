/*
 * Holds a flow's form initialisation settings as a map from node ID to that node's FormInitItem,
 * plus a parent definition key. Both fields start null and are set only through the setters, so
 * readers must allow for a missing map.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.util.Map;

/**
 * 流程的表单初始化设置：按节点ID保存的初始化项。
 */
public class BpmFormInit {
	private String parentDefKey;
	private Map<String, FormInitItem> formInitItemMap;

	public String getParentDefKey() {
		return parentDefKey;
	}

	public void setParentDefKey(String parentDefKey) {
		this.parentDefKey = parentDefKey;
	}

	public Map<String, FormInitItem> getFormInitItemMap() {
		return formInitItemMap;
	}

	public void setFormInitItemMap(Map<String, FormInitItem> formInitItemMap) {
		this.formInitItemMap = formInitItemMap;
	}
}
