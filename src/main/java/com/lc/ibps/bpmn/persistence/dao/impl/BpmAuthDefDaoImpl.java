/*
 * Write-side data access for BpmAuthDefPo, with one extra delete keyed by the owning auth id.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import org.springframework.stereotype.Repository;

@Repository
public class BpmAuthDefDaoImpl extends MyBatisDaoImpl<String, BpmAuthDefPo> implements BpmAuthDefDao {
	/**
	 * Returns the same value as BpmAuthDefQueryDaoImpl, so the write and read sides share one
	 * namespace.
	 */
	@Override
	public String getNamespace() {
		return BpmAuthDefPo.class.getName();
	}

	/**
	 * Deletes the per-definition rights of one auth.
	 */
	@Override
	public void delByAuthId(String authId) {
		deleteByKey("delByAuthId", authId);
	}
}
