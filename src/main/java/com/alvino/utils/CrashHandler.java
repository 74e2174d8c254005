/*
 * Installs itself as the process-wide default handler for uncaught exceptions. For each crash it
 * logs the exception, writes the stack trace to a timestamped file under files/crash, and then
 * passes the exception to the handler that was installed before. init must run early for both the
 * file and the handoff to happen.
 */
package com.alvino.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把崩溃信息写入 crash 目录，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
		// The previous handler is saved before being replaced, so uncaughtException can pass each
		// exception on to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
		// Any failure while writing, including mContext still being null because init never ran,
		// is only logged, so the handoff below still happens.
		try {
			File dir = new File(mContext.getFilesDir(), "crash");
			dir.mkdirs();
			// The timestamp is formatted to the second, giving names of the form
			// crash-yyyy-MM-dd-HH-mm-ss.log.
			String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA).format(new Date());
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "write crash log failed", e);
		}
		if (mDefaultHandler != null) {
			// Handing off lets the earlier default handler end the process as usual. Without a
			// previous handler, the method just returns here.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
