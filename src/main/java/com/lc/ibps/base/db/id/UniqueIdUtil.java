package com.lc.ibps.base.db.id;

/**
 * Unique ids for new rows: the time in milliseconds followed by a counter, as a string.
 */
public class UniqueIdUtil {
	private static long last = 0;

	public static synchronized String getId() {
		long id = System.currentTimeMillis() * 1000;
		// A same or earlier millisecond gives last + 1, so ids only rise within this JVM. At 5 ms,
		// the ids run 5000, 5001, and so on.
		last = id > last ? id : last + 1;
		return String.valueOf(last);
	}
}
