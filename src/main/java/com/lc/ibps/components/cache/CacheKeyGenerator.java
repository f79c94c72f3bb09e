/*
 * Wraps a business key as a CacheKey whose single method returns that key unchanged.
 */
package com.lc.ibps.components.cache;

import com.lc.ibps.api.base.cache.CacheKey;

import org.springframework.stereotype.Component;

/**
 * 缓存key生成器：把业务key包装成缓存使用的key。
 */
@Component
public class CacheKeyGenerator {

	public CacheKey generate(String key) {
		return () -> key;
	}
}
