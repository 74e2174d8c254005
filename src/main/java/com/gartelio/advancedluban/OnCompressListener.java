/*
 * Callbacks for a single compression job: start, success with the output file, or error.
 */
package com.gartelio.advancedluban;

import java.io.File;

/**
 * 单张压缩回调（主线程）
 */
public interface OnCompressListener {
	void onStart();

	void onSuccess(File file);

	void onError(Throwable e);
}
