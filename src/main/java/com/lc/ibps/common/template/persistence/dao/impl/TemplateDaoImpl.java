/*
 * MyBatis write DAO for templates that adds no statements; its namespace, TemplatePo's full class
 * name, is the one TemplateQueryDaoImpl also uses.
 */
package com.lc.ibps.common.template.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.common.template.persistence.dao.TemplateDao;
import com.lc.ibps.common.template.persistence.entity.TemplatePo;

import org.springframework.stereotype.Repository;

@Repository
public class TemplateDaoImpl extends MyBatisDaoImpl<String, TemplatePo> implements TemplateDao {
	@Override
	public String getNamespace() {
		return TemplatePo.class.getName();
	}
}
