package com.lc.ibps.api.org.service;

/**
 * The groups of the organisation.
 */
public interface IPartyGroupService {

	/**
	 * The groups the user belongs to, as a JSON array; "[]" when none.
	 */
	String findByUserIdJson(String userId);
}
