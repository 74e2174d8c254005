/*
 * Keeps one lazily created, process-wide ProgressDialog reference. Before each show, the previous
 * dialog is dismissed, so at most one tracked dialog is open. dismiss swallows errors and always
 * clears the reference.
 */
package com.alvino.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.alvino.R;

/**
 * 全局加载进度框：同一时间只显示一个
 */
public class DialogUtil {

	private static DialogUtil mInstance;
	private ProgressDialog mProgressDialog;

	public static synchronized DialogUtil getInstance() {
		if (mInstance == null) {
			mInstance = new DialogUtil();
		}
		return mInstance;
	}

	public void showProgressDialog(Context context) {
		showProgressDialog(context, context.getString(R.string.loading));
	}

	public void showProgressDialog(Context context, String message) {
		// The previous dialog must be closed before mProgressDialog is overwritten; otherwise it
		// would stay on screen with no reference left to close it.
		dismissProgressDialog();
		try {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(message);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();
		} catch (Exception e) {
			// context 不是可显示窗口的 Activity（或已结束）时不显示
			mProgressDialog = null;
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
			}
			mProgressDialog = null;
		}
	}
}
