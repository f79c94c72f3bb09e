package com.lc.ibps.api.base.cache;

/**
 * A cache of values by key, each kept for a number of seconds.
 */
public interface ICache {

	void add(String key, Object value, int timeout);

	<T> T getByKey(String key);

	void delByKey(String key);
}
