/*
 * Write-side data access for BpmInstHisPo records, using only the operations inherited from
 * MyBatisDaoImpl, keyed by String id.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmInstHisDaoImpl extends MyBatisDaoImpl<String, BpmInstHisPo> implements BpmInstHisDao {

	@Override
	public String getNamespace() {
		return BpmInstHisPo.class.getName();
	}

}
