/*
 * Receives the outcome of one request: a result object or a failure reason.
 */
package com.jalnelor.chatdemo.http;

public interface RequestListener {
	public void onFailure(Object reasonObj);
	public void onSuccess(Object responseObj);
}
