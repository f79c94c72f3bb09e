package com.lc.ibps.api.org.service;

import com.lc.ibps.api.base.model.User;

/**
 * The users of the organisation.
 */
public interface IPartyUserService {

	/**
	 * The user of the id; null when there is none.
	 */
	User getById(String userId);

	/**
	 * The user of the id as a JSON object (id, account, fullname, isSuper, ...); null when there is none.
	 */
	String getByIdJson(String userId);

	/**
	 * The members of a party (org, group, position, role, ...) as a JSON array of users; "[]" when none.
	 *
	 * @param partyType the party's type; null for any type
	 */
	String findByPartyJson(String partyId, String partyType);
}
