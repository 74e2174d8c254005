/*
 * Listener for file downloads that also receives progress counts.
 */
package com.jalnelor.chatdemo.http;

public interface RequestFileListener extends RequestListener{	
		 void progress(long total, long current);
}
