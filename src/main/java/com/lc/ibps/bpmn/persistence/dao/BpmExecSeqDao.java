/*
 * Write data access for BpmExecSeqPo keyed by String id, from IDao.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

public interface BpmExecSeqDao extends IDao<String,BpmExecSeqPo> {

}
