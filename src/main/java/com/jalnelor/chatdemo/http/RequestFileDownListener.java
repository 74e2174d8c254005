/*
 * Listener for uploads that also reports the start and the progress.
 */
package com.jalnelor.chatdemo.http;

public interface RequestFileDownListener extends RequestListener{	
		 void onStarted();
		 void progress(long total, long current);
}
