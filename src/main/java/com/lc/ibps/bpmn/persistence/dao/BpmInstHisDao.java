/*
 * Write data access for BpmInstHisPo keyed by String id, from IDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

public interface BpmInstHisDao extends IDao<String,BpmInstHisPo> {

}
