package com.lc.ibps.api.base.cache;

/**
 * The key a cache entry is stored under.
 */
public interface CacheKey {

	/**
	 * A wrong type fails with ClassCastException where the result is assigned.
	 */
	String getDefKey();
}
