package com.lc.ibps.base.core.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String getCurrentTime() {
		return getCurrentTime("yyyy-MM-dd HH:mm:ss");
	}

	public static String getCurrentTime(String format) {
		// A new SimpleDateFormat per call, since one instance must not be shared between threads.
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * True when the first date-time string is before the second (format yyyy-MM-dd, with an
	 * optional time).
	 */
	public static boolean compare(String first, String second) {
		// Equal times give false. An unparsable string throws IllegalArgumentException.
		return parse(first).before(parse(second));
	}

	private static Date parse(String str) {
		// A length over 10 after trim selects the format with a time; a date alone is 10
		// characters.
		String format = str.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		try {
			return new SimpleDateFormat(format).parse(str.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException(str, e);
		}
	}
}
