/*
 * Returns the groups a user belongs to as JSON array text. It asks the party query DAO for that
 * user's parties of type "group".
 */
package com.lc.ibps.org.service;

import javax.annotation.Resource;

import net.sf.json.JSONArray;

import org.springframework.stereotype.Service;

import com.lc.ibps.api.org.service.IPartyGroupService;
import com.lc.ibps.org.party.persistence.dao.PartyEntityQueryDao;

/**
 * The groups: parties of type "group".
 */
@Service
public class DefaultPartyGroupService implements IPartyGroupService {
	@Resource
	private PartyEntityQueryDao partyEntityQueryDao;

	@Override
	public String findByUserIdJson(String userId) {
		// The literal must match the stored party type for groups.
		return JSONArray.fromObject(partyEntityQueryDao.findByUserId(userId, "group")).toString();
	}
}
