/*
 * Carries an int error code from the request callbacks to listeners.
 */
package com.alvino.http;

public class RequestException extends Exception {

	private static final long serialVersionUID = 1L;

	private int ecode;

	public RequestException(int code) {
		ecode = code;
	}

	public int getEcode() {
		return ecode;
	}
}
