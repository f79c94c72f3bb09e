package com.lc.ibps.api.org.service;

/**
 * The parties of the organisation: users, orgs, groups, positions, roles.
 */
public interface IPartyEntityService {

	/**
	 * The party of the id as a JSON object (id, name, partyType); null when there is none.
	 */
	String getByIdJson(String id);

	/**
	 * The parties the user of the account belongs to, as a JSON array; "[]" when none.
	 */
	String findByUserAccountJson(String account);
}
