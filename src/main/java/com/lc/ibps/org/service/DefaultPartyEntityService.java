/*
 * Reads parties through the party query DAO and returns them as JSON text built with json-lib: one
 * party as a JSON object, and the parties of a user account as a JSON array.
 */
package com.lc.ibps.org.service;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.org.service.IPartyEntityService;
import com.lc.ibps.org.party.persistence.dao.PartyEntityQueryDao;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

/**
 * The parties, read from IBPS_PARTY_ENTITY.
 */
@Service
public class DefaultPartyEntityService implements IPartyEntityService {
	@Resource
	private PartyEntityQueryDao partyEntityQueryDao;

	@Override
	public String getByIdJson(String id) {
		PartyEntityPo po = partyEntityQueryDao.get(id);
		// Null, rather than JSON text, when no party has the id.
		return po == null ? null : JSONObject.fromObject(po).toString();
	}

	@Override
	public String findByUserAccountJson(String account) {
		// A user with no parties gives an empty JSON array.
		return JSONArray.fromObject(partyEntityQueryDao.findByUserAccount(account)).toString();
	}
}
