package com.lc.ibps.api.base.model;

/**
 * A user of the platform.
 */
public interface User {

	String getUserId();

	String getAccount();

	String getFullname();

	/**
	 * Whether the user is a super user, who may act on any task.
	 */
	boolean isSuper();
}
