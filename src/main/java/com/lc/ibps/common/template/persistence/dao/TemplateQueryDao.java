/*
 * Read-side DAO contract for message templates, adding the lookup of one template key's default
 * template.
 */
package com.lc.ibps.common.template.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.common.template.persistence.entity.TemplatePo;

public interface TemplateQueryDao extends IQueryDao<String, TemplatePo> {

	/** 模板key的默认模板；没有时为null。 */
	TemplatePo getDefault(String templateKey);
}
