/*
 * Returns the orgs a user belongs to as JSON array text. It asks the party query DAO for that
 * user's parties of type "org".
 */
package com.lc.ibps.org.service;

import javax.annotation.Resource;

import net.sf.json.JSONArray;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.org.service.IPartyOrgService;
import com.lc.ibps.org.party.persistence.dao.PartyEntityQueryDao;

/**
 * The orgs: parties of type "org".
 */
@Service
public class DefaultPartyOrgService implements IPartyOrgService {
	@Resource
	private PartyEntityQueryDao partyEntityQueryDao;

	@Override
	public String findByUserIdJson(String userId) {
		// The literal must match the stored party type for orgs.
		return JSONArray.fromObject(partyEntityQueryDao.findByUserId(userId, "org")).toString();
	}
}
