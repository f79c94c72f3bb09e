/*
 * Describes how one form field is initialised: the field name and its description, the business
 * object code it belongs to, a source type, and the setting content itself. It is a mutable bean
 * with no logic; every field starts null until a setter fills it.
 */
package com.lc.ibps.bpmn.api.model.define;

/**
 * 表单字段初始化设置。
 */
public class FieldInitSetting {
	private String fieldName;
	private String fieldDesc;
	private String boDefCode;
	private String sourceType;
	/**
	 * 设置内容（写为CDATA）。
	 */
	private String setting;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldDesc() {
		return fieldDesc;
	}

	public void setFieldDesc(String fieldDesc) {
		this.fieldDesc = fieldDesc;
	}

	public String getBoDefCode() {
		return boDefCode;
	}

	public void setBoDefCode(String boDefCode) {
		this.boDefCode = boDefCode;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}
}
