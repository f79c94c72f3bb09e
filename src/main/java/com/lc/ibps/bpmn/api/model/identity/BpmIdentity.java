package com.lc.ibps.bpmn.api.model.identity;

import java.io.Serializable;

/**
 * An executor of a task: a user (type "employee") or a party (type "party", its kind in
 * groupType). Identities travel as process variables, so they are serializable.
 */
public interface BpmIdentity extends Serializable {

	String getId();

	String getName();

	String getType();

	String getGroupType();

	/**
	 * The only setter, so the group kind can be set after the identity is built.
	 */
	void setGroupType(String groupType);
}
