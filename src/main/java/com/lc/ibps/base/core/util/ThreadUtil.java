package com.lc.ibps.base.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the caller's thread, on a pool of the given size.
 */
public class ThreadUtil {
	private static ExecutorService executor;

	/**
	 * Synchronized, so concurrent first calls create a single pool.
	 */
	public static synchronized void execute(int poolSize, Runnable task) {
		// Only the first call's poolSize takes effect; the pool is created once and reused.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(poolSize);
		}
		executor.execute(task);
	}
}
