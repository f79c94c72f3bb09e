/*
 * Query data access for ActHiTaskInstPo keyed by String id, inherited wholly from IQueryDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;

public interface ActHiTaskInstQueryDao extends IQueryDao<String,ActHiTaskInstPo>{
	
}
