/*
 * Write-side DAO contract for TemplatePo rows with String ids; TemplateDaoImpl implements it.
 */
package com.lc.ibps.common.template.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.common.template.persistence.entity.TemplatePo;

public interface TemplateDao extends IDao<String, TemplatePo> {
}
