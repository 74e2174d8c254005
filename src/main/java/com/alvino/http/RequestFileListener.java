package com.alvino.http;

/**
 * Required by RequestFileCallBack, which casts the request listener to this type.
 */
public interface RequestFileListener extends RequestListener  {
	
	/**
	 * called with download progress.
	 */
	public void progress(long total, long current);
}
