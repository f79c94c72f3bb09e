/*
 * Write-side data access for BpmExecSeqPo records, using only the operations inherited from
 * MyBatisDaoImpl with String ids.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmExecSeqDaoImpl extends MyBatisDaoImpl<String, BpmExecSeqPo>implements BpmExecSeqDao {
	@Override
	public String getNamespace() {
		return BpmExecSeqPo.class.getName();
	}

}
