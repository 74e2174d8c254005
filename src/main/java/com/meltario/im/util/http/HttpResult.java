/*
 * Holds a response body and a flag; HttpRequestUtil sets the flag true for a 200 reply, and the
 * no-arg constructor leaves it false.
 */
package com.meltario.im.util.http;

public class HttpResult {
	private boolean hasNew = false;
	private String res;

	public HttpResult()
	{
		
	}
	
	public HttpResult(boolean hasNew, String res) {
		super();
		this.hasNew = hasNew;
		this.res = res;
	}

	public boolean isHasNew() {
		return hasNew;
	}

	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

}
