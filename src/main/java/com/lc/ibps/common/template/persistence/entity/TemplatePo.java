/*
 * Adds a row id, a template key and a Y/N default flag to TemplateVo. Rows read by
 * TemplateQueryDao can then be returned directly as TemplateVo, as DefaultTemplateService does.
 */
package com.lc.ibps.common.template.persistence.entity;

import com.lc.ibps.api.common.template.model.TemplateVo;

/**
 * 消息模板表的一行：一个模板key可有多个模板，其中一个为默认（isDefault 为 "Y"）。
 */
public class TemplatePo extends TemplateVo {
	private static final long serialVersionUID = 1L;

	protected String id;
	/** 模板key，如 bpmnApproval */
	protected String templateKey;
	/** 是否默认：Y/N */
	protected String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTemplateKey() {
		return templateKey;
	}

	public void setTemplateKey(String templateKey) {
		this.templateKey = templateKey;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
