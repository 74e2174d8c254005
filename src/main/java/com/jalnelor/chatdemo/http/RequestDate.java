/*
 * Carries the listener for one request and, depending on the constructor, either a class that JSON
 * replies are parsed into or a source string.
 */
package com.jalnelor.chatdemo.http;

public class RequestDate {
	public RequestListener mListener = null;
	public Class<?> mClass = null;
	public String  mSource = null;
	public RequestDate(RequestListener listener) {
		mListener = listener;
	}
	
	public RequestDate(RequestListener listener ,String source) {
		mListener = listener;
		mSource = source;
	}
	
	public RequestDate(Class<?> c , RequestListener listener) {
		mListener = listener;
		mClass = c;
	}

}
