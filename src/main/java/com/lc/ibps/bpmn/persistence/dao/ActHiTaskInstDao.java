/*
 * Write data access for ActHiTaskInstPo keyed by String id, inherited wholly from IDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.ActHiTaskInstPo;

public interface ActHiTaskInstDao extends IDao<String,ActHiTaskInstPo>{
}
