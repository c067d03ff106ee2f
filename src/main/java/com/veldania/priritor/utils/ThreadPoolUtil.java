/*
 * A lazily created singleton around a fixed pool of four threads. Tasks beyond four wait in the
 * pool's unbounded queue.
 */
package com.veldania.priritor.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One shared pool for the app's background work.
 */
public class ThreadPoolUtil {
	private static ThreadPoolUtil sInstance;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

	public static synchronized ThreadPoolUtil getInstance() {
		if (sInstance == null) {
			sInstance = new ThreadPoolUtil();
		}
		return sInstance;
	}

	public void execute(Runnable runnable) {
		mExecutor.execute(runnable);
	}

	public Future<?> submit(Runnable runnable) {
		// Unlike execute, submit returns a Future and keeps any exception thrown by the task
		// inside that Future.
		return mExecutor.submit(runnable);
	}
}
