/*
 * Failure value handed to listeners; it holds only an integer error code.
 */
package com.jalnelor.chatdemo.http;

public class RequestException extends Exception{

	private static final long serialVersionUID = 1L;
	private int ecode;

	public RequestException(int ecode) {
		super();
		this.ecode = ecode;
	}
	
	public int getEcode() {
		return ecode;
	}

}
