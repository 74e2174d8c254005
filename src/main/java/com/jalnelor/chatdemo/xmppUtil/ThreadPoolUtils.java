/*
 * Runs submitted tasks on one shared cached pool, which reuses idle threads and creates new ones
 * when all are busy.
 */
package com.jalnelor.chatdemo.xmppUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天模块的后台线程池
 */
public class ThreadPoolUtils {
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
