/*
 * Groups one node's field settings into two lists: those applied before the form is shown, and
 * those applied when it is saved. It also carries a parent definition key. The lists are stored
 * and returned by reference and start null, so callers must check them before iterating.
 */
package com.lc.ibps.bpmn.api.model.define;

import java.util.List;

/**
 * 一个节点的表单初始化项：显示前与保存时的字段设置。
 */
public class FormInitItem {
	private String parentDefKey;
	private List<FieldInitSetting> showFieldsSetting;
	private List<FieldInitSetting> saveFieldsSetting;

	public String getParentDefKey() {
		return parentDefKey;
	}

	public void setParentDefKey(String parentDefKey) {
		this.parentDefKey = parentDefKey;
	}

	public List<FieldInitSetting> getShowFieldsSetting() {
		return showFieldsSetting;
	}

	public void setShowFieldsSetting(List<FieldInitSetting> showFieldsSetting) {
		this.showFieldsSetting = showFieldsSetting;
	}

	public List<FieldInitSetting> getSaveFieldsSetting() {
		return saveFieldsSetting;
	}

	public void setSaveFieldsSetting(List<FieldInitSetting> saveFieldsSetting) {
		this.saveFieldsSetting = saveFieldsSetting;
	}
}
