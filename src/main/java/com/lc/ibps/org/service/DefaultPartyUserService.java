/*
 * Reads users through the user query DAO. It returns one user either as the entity, typed as User,
 * or as a JSON object, and returns the members of a party as a JSON array; the JSON is built with
 * json-lib.
 */
package com.lc.ibps.org.service;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.api.org.service.IPartyUserService;
import com.lc.ibps.org.party.persistence.dao.DefaultPartyUserQueryDao;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

/**
 * The users, read from IBPS_PARTY_USER and their memberships from IBPS_PARTY_MEMBER.
 */
@Service
public class DefaultPartyUserService implements IPartyUserService {
	@Resource
	private DefaultPartyUserQueryDao defaultPartyUserQueryDao;

	@Override
	public User getById(String userId) {
		// The entity itself is returned as the User, since it implements that interface; no copy
		// is made here.
		return defaultPartyUserQueryDao.get(userId);
	}

	@Override
	public String getByIdJson(String userId) {
		DefaultPartyUserPo po = defaultPartyUserQueryDao.get(userId);
		// Null when no user has the id, the same as getById.
		return po == null ? null : JSONObject.fromObject(po).toString();
	}

	@Override
	public String findByPartyJson(String partyId, String partyType) {
		// partyType is passed on unchanged, including null.
		return JSONArray.fromObject(defaultPartyUserQueryDao.findByParty(partyId, partyType)).toString();
	}
}
