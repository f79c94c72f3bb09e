package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;
import java.util.Map;

/**
 * Resolves identities to the users behind them.
 */
public interface BpmIdentityExtractService {

	/**
	 * The users of the identities: a user identity is itself, a party identity gives its members.
	 * Each user is a map with "id" and "type".
	 */
	List<Map<String, String>> extractUser(List<BpmIdentity> identities);
}
