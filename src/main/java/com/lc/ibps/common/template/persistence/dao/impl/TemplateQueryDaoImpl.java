/*
 * MyBatis read DAO for templates, sharing the TemplatePo class-name namespace with
 * TemplateDaoImpl.
 */
package com.lc.ibps.common.template.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.common.template.persistence.dao.TemplateQueryDao;
import com.lc.ibps.common.template.persistence.entity.TemplatePo;

import org.springframework.stereotype.Repository;

@Repository
public class TemplateQueryDaoImpl extends MyBatisQueryDaoImpl<String, TemplatePo> implements TemplateQueryDao {
	@Override
	public String getNamespace() {
		return TemplatePo.class.getName();
	}

	@Override
	public TemplatePo getDefault(String templateKey) {
		// Runs the getDefault statement with the template key as its only parameter; which row
		// counts as default is settled there.
		return this.getByKey("getDefault", templateKey);
	}
}
