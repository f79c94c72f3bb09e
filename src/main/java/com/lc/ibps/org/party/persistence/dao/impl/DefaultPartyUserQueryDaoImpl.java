/*
 * MyBatis query DAO for users, named by the user entity's fully qualified class name. findByParty
 * runs the statement keyed "findByParty" with a party id and a party type under those two names.
 */
package com.lc.ibps.org.party.persistence.dao.impl;

import java.util.List;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.org.party.persistence.dao.DefaultPartyUserQueryDao;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

@Repository
public class DefaultPartyUserQueryDaoImpl extends MyBatisQueryDaoImpl<String, DefaultPartyUserPo> implements DefaultPartyUserQueryDao {
	@Override
	public String getNamespace() {
		return DefaultPartyUserPo.class.getName();
	}

	@Override
	public List<DefaultPartyUserPo> findByParty(String partyId, String partyType) {
		return this.findByKey("findByParty", b().a("partyId", partyId).a("partyType", partyType).p());
	}
}
