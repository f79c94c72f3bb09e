/*
 * Binds the attribute set common to the form elements; @XmlTransient keeps this class out of the
 * schema, so each subclass's type carries these attributes itself. Every attribute is optional and
 * is null when absent.
 */
package com.lc.ibps.bpmn.core.xml.element.bpm;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The attributes shared by bpm:form, bpm:globalForm and bpm:instForm (as BpmDefineXmlUtil writes them).
 */
@XmlTransient
public abstract class BaseForm {
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String key;
	/**
	 * Kept as text, so non-numeric input is accepted here and any conversion is left to the
	 * reader.
	 */
	@XmlAttribute
	protected String version;
	/**
	 * Uses this package's FormCategory, a different type from the API FormCategory of the same
	 * name.
	 */
	@XmlAttribute
	protected FormCategory type;
	@XmlAttribute
	protected String formValue;
	@XmlAttribute
	protected String editUrl;
	@XmlAttribute
	protected String templateId;
	@XmlAttribute
	protected String templateName;
	@XmlAttribute
	protected String mobileName;
	@XmlAttribute
	protected String mobileValue;
	/**
	 * Kept as text for the same reason as version.
	 */
	@XmlAttribute
	protected String mobileVersion;
	@XmlAttribute
	protected String mobileUrl;
	@XmlAttribute
	protected String parentFlowKey;
	@XmlAttribute
	protected String prevHandler;
	@XmlAttribute
	protected String postHandler;

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getVersion() {
		return version;
	}

	public FormCategory getType() {
		return type;
	}

	public String getFormValue() {
		return formValue;
	}

	public String getEditUrl() {
		return editUrl;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getTemplateName() {
		return templateName;
	}

	public String getMobileName() {
		return mobileName;
	}

	public String getMobileValue() {
		return mobileValue;
	}

	public String getMobileVersion() {
		return mobileVersion;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public String getParentFlowKey() {
		return parentFlowKey;
	}

	public String getPrevHandler() {
		return prevHandler;
	}

	public String getPostHandler() {
		return postHandler;
	}
}
