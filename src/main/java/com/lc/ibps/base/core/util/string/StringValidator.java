package com.lc.ibps.base.core.util.string;

public class StringValidator {

	/**
	 * An empty string or "0" (the id that marks "none") counts as empty.
	 */
	public static boolean isZeroEmpty(String str) {
		// Only exactly "0" counts; "00" and " " are not empty.
		return StringUtil.isEmpty(str) || "0".equals(str);
	}
}
