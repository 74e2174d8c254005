package com.alvino.tool.zxing;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

	/**
	 * Executes the given AsyncTask with the given arguments.
	 */
	<T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
