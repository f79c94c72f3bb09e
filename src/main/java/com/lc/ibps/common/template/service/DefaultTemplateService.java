/*
 * Serves TemplateService by returning TemplateQueryDao.getDefault's row unchanged, so a key with
 * no default template yields null.
 */
package com.lc.ibps.common.template.service;

import com.lc.ibps.api.common.template.model.TemplateVo;
import com.lc.ibps.api.common.template.service.TemplateService;
import com.lc.ibps.common.template.persistence.dao.TemplateQueryDao;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 从消息模板表读取模板。
 */
@Service
public class DefaultTemplateService implements TemplateService {
	@Resource
	private TemplateQueryDao templateQueryDao;

	@Override
	public TemplateVo getDefaultTemplate(String templateKey) {
		return templateQueryDao.getDefault(templateKey);
	}
}
