package com.lc.ibps.api.common.template.service;

import com.lc.ibps.api.common.template.model.TemplateVo;

/**
 * 消息模板服务。
 */
public interface TemplateService {

	/**
	 * 返回模板key的默认模板；没有时返回null。
	 */
	TemplateVo getDefaultTemplate(String templateKey);
}
