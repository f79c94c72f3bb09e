package com.lc.ibps.api.base.context;

import org.springframework.stereotype.Component;

/**
 * Who is acting on this thread. Signing in is not part of this module: whoever calls it (the web
 * layer, a test, the example) sets the current user here.
 */
@Component
public class CurrentContext {
	/**
	 * Static, so every CurrentContext instance sees the same per-thread value. A pooled thread
	 * keeps the last id set on it until it is set again.
	 */
	private static final ThreadLocal<String> CURRENT_USER_ID = new ThreadLocal<String>();

	/**
	 * Null on a thread where nothing has been set.
	 */
	public String getCurrentUserId() {
		return CURRENT_USER_ID.get();
	}

	public void setCurrentUserId(String userId) {
		CURRENT_USER_ID.set(userId);
	}
}
