package com.lc.ibps.bpmn.api.model.form;

import java.io.Serializable;

/**
 * A form bound to a process or node: its category, the PC and mobile form with their versions,
 * and the template it uses.
 */
public interface IForm extends Serializable {

	FormCategory getType();

	void setType(FormCategory type);

	String getName();

	void setName(String name);

	String getKey();

	void setKey(String key);

	/**
	 * Integer rather than int, so an unset version stays null; the mobile form has its own
	 * version.
	 */
	Integer getVersion();

	void setVersion(Integer version);

	String getFormValue();

	void setFormValue(String formValue);

	String getEditUrl();

	void setEditUrl(String editUrl);

	String getMobileName();

	void setMobileName(String mobileName);

	String getMobileValue();

	void setMobileValue(String mobileValue);

	Integer getMobileVersion();

	void setMobileVersion(Integer mobileVersion);

	String getMobileUrl();

	void setMobileUrl(String mobileUrl);

	/**
	 * templateId and templateName have separate setters, so keep them in step when changing the
	 * template.
	 */
	String getTemplateId();

	void setTemplateId(String templateId);

	String getTemplateName();

	void setTemplateName(String templateName);

	/** Key of the parent flow the form is linked to. */
	String getParentFlowKey();

	void setParentFlowKey(String parentFlowKey);
}
