/*
 * Adapts an xUtils download callback to a RequestFileListener, forwarding progress, the saved file
 * and failures; waiting, start, cancel and finish events are ignored.
 */
package com.alvino.http;

import java.io.File;

import org.xutils.common.Callback;

public class RequestFileCallBack implements Callback.ProgressCallback<File> {

	private RequestFileListener mListener = null;
	private String path;

	public RequestFileCallBack(RequestDate handle, String filePath) {
		// The handle's listener must be a RequestFileListener, otherwise this cast throws
		// ClassCastException.
		mListener = (RequestFileListener) handle.mListener;
		this.path = filePath;
	}

	@Override
	public void onWaiting() {

	}

	@Override
	public void onStarted() {

	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		mListener.progress(total, current);
	}

	@Override
	public void onSuccess(File file) {
		mListener.onSuccess(file);
	}

	@Override
	public void onError(Throwable throwable, boolean isOnCallback) {

		// Every error reaches the listener as code 0; the Throwable itself is not passed on.
		mListener.onFailure(new RequestException(0));
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}

}
