/*
 * MyBatis query DAO for parties, named by the party entity's fully qualified class name. It has
 * two lookups: by account, which passes the account on its own, and by user id, which passes a
 * named pair of user id and party type.
 */
package com.lc.ibps.org.party.persistence.dao.impl;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.org.party.persistence.dao.PartyEntityQueryDao;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

@Repository
public class PartyEntityQueryDaoImpl extends MyBatisQueryDaoImpl<String, PartyEntityPo> implements PartyEntityQueryDao {
	@Override
	public String getNamespace() {
		return PartyEntityPo.class.getName();
	}

	@Override
	public List<PartyEntityPo> findByUserAccount(String account) {
		// Only the account is passed, so no party type is given and the filtering is left to the
		// mapped statement.
		return this.findByKey("findByUserAccount", account);
	}

	@Override
	public List<PartyEntityPo> findByUserId(String userId, String partyType) {
		return this.findByKey("findByUserId", b().a("userId", userId).a("partyType", partyType).p());
	}
}
