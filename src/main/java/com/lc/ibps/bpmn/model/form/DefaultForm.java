/*
 * Plain holder of a form reference as IForm describes it. It has a desktop group (name, key,
 * version, value, edit URL), a parallel mobile group (name, value, version, URL), the template id
 * and name, and a parent flow key. Each accessor only reads or writes its field, with no checks or
 * defaults, so every field is null until set.
 */
package com.lc.ibps.bpmn.model.form;

import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.form.IForm;

/**
 * 
 * <pre> 
 * 描述：表单实现类
 * </pre>
 */
public class DefaultForm implements IForm {

	/**
	 * Fixed serialization version, so serialized forms stay readable while the class's shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Which category of form this is, as a FormCategory value.
	 */
	private FormCategory type;
	private String name;
	private String key;
	/**
	 * The version is an Integer, so null means none was set; callers must not unbox it without a
	 * check.
	 */
	private Integer version;
	private String formValue;
	private String editUrl;
	/**
	 * The mobile fields mirror name, formValue and version for the mobile side, and mobileUrl
	 * takes the place of editUrl.
	 */
	private String mobileName;
	private String mobileValue;
	private Integer mobileVersion;
	private String mobileUrl;
	/**
	 * Template id and name are kept as two separate fields, and nothing here ties one to the
	 * other.
	 */
	private String templateId;
	private String templateName;
	/**
	 * Key of a parent flow, stored as given.
	 */
	private String parentFlowKey;

	@Override
	public FormCategory getType() {
		return type;
	}

	@Override
	public void setType(FormCategory type) {
		this.type = type;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public Integer getVersion() {
		return version;
	}

	@Override
	public void setVersion(Integer version) {
		this.version = version;
	}

	@Override
	public String getFormValue() {
		return formValue;
	}

	@Override
	public void setFormValue(String formValue) {
		this.formValue = formValue;
	}

	@Override
	public String getEditUrl() {
		return editUrl;
	}

	@Override
	public void setEditUrl(String editUrl) {
		this.editUrl = editUrl;
	}

	@Override
	public String getMobileName() {
		return mobileName;
	}

	@Override
	public void setMobileName(String mobileName) {
		this.mobileName = mobileName;
	}

	@Override
	public String getMobileValue() {
		return mobileValue;
	}

	@Override
	public void setMobileValue(String mobileValue) {
		this.mobileValue = mobileValue;
	}

	@Override
	public Integer getMobileVersion() {
		return mobileVersion;
	}

	@Override
	public void setMobileVersion(Integer mobileVersion) {
		this.mobileVersion = mobileVersion;
	}

	@Override
	public String getMobileUrl() {
		return mobileUrl;
	}

	@Override
	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	@Override
	public String getTemplateId() {
		return templateId;
	}

	@Override
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	@Override
	public String getTemplateName() {
		return templateName;
	}

	@Override
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	@Override
	public String getParentFlowKey() {
		return parentFlowKey;
	}

	@Override
	public void setParentFlowKey(String parentFlowKey) {
		this.parentFlowKey = parentFlowKey;
	}
}
