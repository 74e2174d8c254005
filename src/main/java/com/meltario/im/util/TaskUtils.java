/*
 * Starts a network task on AsyncTask's shared thread pool, so it runs alongside other tasks
 * instead of queueing serially.
 */
package com.meltario.im.util;

import android.os.AsyncTask;

import com.meltario.im.util.task.NetProcessTask;

public class TaskUtils {
    /**
     * 在线程池中并行执行网络任务
     */
    public static void excuteAsyncTask(NetProcessTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
