package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;

/**
 * Turns users and typed ids into identities.
 */
public interface BpmIdentityConverter {

	/** The identity of an id of the given type ("employee" or a party type). */
	BpmIdentity convert(String type, String id);

	List<BpmIdentity> convertByUserList(List<User> users);

	/**
	 * Takes bare user ids, where convertByUserList takes User objects already loaded.
	 */
	List<BpmIdentity> convertByUserIdList(List<String> userIds);
}
