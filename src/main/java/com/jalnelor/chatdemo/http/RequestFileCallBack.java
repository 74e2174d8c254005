/*
 * Adapts xUtils download callbacks to a RequestFileListener: success hands over the saved File,
 * and progress passes the total and current counts. Any error is reported as a RequestException
 * with code 0. The constructor casts the handle's listener, so a listener of another type throws
 * ClassCastException there.
 */
package com.jalnelor.chatdemo.http;

import java.io.File;

import org.xutils.common.Callback;

public class RequestFileCallBack implements Callback.ProgressCallback<File> {
	private RequestFileListener mListener;

	public RequestFileCallBack(RequestDate handle) {
		mListener = (RequestFileListener) handle.mListener;
	}
	@Override
	public void onCancelled(Callback.CancelledException cex) {
		
	}
	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		mListener.onFailure(new RequestException(0));
	}
	@Override
	public void onFinished() {
		
	}
	@Override
	public void onSuccess(File result) {
		mListener.onSuccess(result);
	}
	@Override
	public void onWaiting() {
		
	}
	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		mListener.progress(total,current);
	}
	@Override
	public void onStarted() {		
	}
}
