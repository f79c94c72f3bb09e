/*
 * Reads cache.expire on each call; a non-numeric value makes parseInt throw NumberFormatException.
 */
package com.lc.ibps.components.cache;

import com.lc.ibps.base.core.util.AppUtil;

/**
 * 缓存设置。
 */
public class CacheUtil {

	/**
	 * 缓存项的有效时间（秒），取属性 cache.expire，默认 1800。
	 */
	public static int getExpire() {
		return Integer.parseInt(AppUtil.getProperty("cache.expire", "1800"));
	}
}
