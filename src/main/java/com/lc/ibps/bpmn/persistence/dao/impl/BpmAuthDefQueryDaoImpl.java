/*
 * Read-side lookups of per-definition rights: by auth id, by auth id plus definition key, or by a
 * caller-built parameter map for the auths a user owns.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmAuthDefQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class BpmAuthDefQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmAuthDefPo> implements BpmAuthDefQueryDao {
	@Override
	public String getNamespace() {
		return BpmAuthDefPo.class.getName();
	}

	@Override
	public List<BpmAuthDefPo> findByAuthId(String authId) {
		// The bare authId string is the whole parameter; it is not wrapped under a key.
		return this.findByKey("findByAuthId", authId);
	}

	/**
	 * The per-definition rights of the auths the user owns; params: userId, and entityType the
	 * owners' RightsKey.
	 */
	@Override
	public List<BpmAuthDefPo> findByUserIdFilter(Map<String, Object> params) {
		return this.findByKey("findByUserIdFilter", params);
	}

	@Override
	public List<BpmAuthDefPo> findByAuthIdDefKey(String authId, String defKey) {
		// Both keys are supplied together, so one auth's rights on one definition come back from a
		// single query.
		return this.findByKey("findByAuthIdDefKey", b().a("authId", authId).a("defKey", defKey).p());
	}
}
