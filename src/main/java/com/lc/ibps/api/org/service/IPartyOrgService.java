package com.lc.ibps.api.org.service;

/**
 * The orgs (departments) of the organisation.
 */
public interface IPartyOrgService {

	/**
	 * The orgs the user belongs to, as a JSON array; "[]" when none.
	 */
	String findByUserIdJson(String userId);
}
