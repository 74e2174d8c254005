/*
 * Adapts xUtils callbacks for an upload with a String reply to a RequestFileDownListener,
 * forwarding the start, progress and reply text. Any error becomes a RequestException with code 0.
 * The constructor casts the handle's listener, so the listener must implement that interface.
 */
package com.jalnelor.chatdemo.http;

import org.xutils.common.Callback;

public class RequestFileDownCallBack implements Callback.ProgressCallback<String> {
	private RequestFileDownListener mListener;

	public RequestFileDownCallBack(RequestDate handle) {
		mListener = (RequestFileDownListener) handle.mListener;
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
	public void onSuccess(String s) {
		mListener.onSuccess(s);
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
		mListener.onStarted();
	}
}
