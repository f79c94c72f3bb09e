/*
 * String checks and trimming, mostly delegating to Commons Lang StringUtils; none of them throws
 * on a null input string.
 */
package com.lc.ibps.base.core.util.string;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {

	public static boolean isEmpty(String str) {
		// Unlike isBlank, whitespace-only text does not count as empty here.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isNotBlank(String str) {
		return StringUtils.isNotBlank(str);
	}

	public static boolean isNumeric(String str) {
		return StringUtils.isNumeric(str) && str.length() > 0;
	}

	public static String[] split(String str, String separator) {
		return StringUtils.split(str, separator);
	}

	public static String substringAfterLast(String str, String separator) {
		return StringUtils.substringAfterLast(str, separator);
	}

	public static String trimPrefix(String str, String prefix) {
		// Removes one occurrence only: trimPrefix("aab", "a") gives "ab", and without the prefix
		// str comes back unchanged.
		return str != null && str.startsWith(prefix) ? str.substring(prefix.length()) : str;
	}

	public static String trimSuffix(String str, String suffix) {
		// Likewise, trimSuffix("abb", "b") gives "ab".
		return str != null && str.endsWith(suffix) ? str.substring(0, str.length() - suffix.length()) : str;
	}
}
