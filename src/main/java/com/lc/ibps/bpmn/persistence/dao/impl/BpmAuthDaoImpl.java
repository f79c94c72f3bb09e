/*
 * Write-side data access for BpmAuthPo, adding nothing beyond the inherited operations except its
 * namespace.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmAuthDaoImpl extends MyBatisDaoImpl<String, BpmAuthPo> implements BpmAuthDao {
	@Override
	public String getNamespace() {
		return BpmAuthPo.class.getName();
	}
}
