/*
 * Bundles the listener for a request with an optional result class and source string; a null
 * mClass makes RequestJsonCallBack pass the raw response text.
 */
package com.alvino.http;

public class RequestDate {
	public RequestListener mListener = null;			//请求回掉
	public Class<?> mClass = null;						//返回类型
	public String mSource = null;

	public RequestDate(RequestListener listener) {
		super();
		mListener = listener;
	}

	public RequestDate(RequestListener listener, String source) {
		super();
		mListener = listener;
		mSource = source;
	}


	public RequestDate(Class<?> clazz, RequestListener listener) {
		super();
		mListener = listener;
		mClass = clazz;
	}

}
