package com.alvino.http;

public interface RequestListener {
	
	/**
	 * called over responses.
	 * 
	 * @param response
	 *            the response.
	 **/
	public void onSuccess(Object response);

	/**
	 * called have error
	 * * */
	public void onFailure(Object response);
}
