/*
 * Write-side data access for BpmGuidePo records, using only the operations inherited from
 * MyBatisDaoImpl, keyed by String id.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmGuideDao;
import com.lc.ibps.bpmn.persistence.entity.BpmGuidePo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmGuideDaoImpl extends MyBatisDaoImpl<String, BpmGuidePo> implements BpmGuideDao {
	@Override
	public String getNamespace() {
		return BpmGuidePo.class.getName();
	}

}
