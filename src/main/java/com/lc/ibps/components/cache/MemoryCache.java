/*
 * In-process ICache over a concurrent map, keeping each value beside its expiry time in
 * milliseconds.
 */
package com.lc.ibps.components.cache;

import com.lc.ibps.api.base.cache.ICache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/**
 * 进程内缓存：每项保存到期时间，过期的项在读取时删除。timeout 不大于 0 的项不过期。
 */
@Component("iCache")
public class MemoryCache implements ICache {
	private final Map<String, Object[]> entries = new ConcurrentHashMap<String, Object[]>();

	@Override
	public void add(String key, Object value, int timeout) {
		// Seconds become milliseconds in long arithmetic, so a timeout of 60 expires at now plus
		// 60000, and large timeouts cause no int overflow.
		long expireAt = timeout > 0 ? System.currentTimeMillis() + timeout * 1000L : Long.MAX_VALUE;
		entries.put(key, new Object[] { value, expireAt });
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getByKey(String key) {
		Object[] entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		// Compares against index 1, the expiry that add stored beside the value.
		if ((Long) entry[1] < System.currentTimeMillis()) {
			entries.remove(key);
			return null;
		}
		return (T) entry[0];
	}

	@Override
	public void delByKey(String key) {
		entries.remove(key);
	}
}
