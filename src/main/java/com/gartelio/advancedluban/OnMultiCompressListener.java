/*
 * Callbacks for a batch compression job, reporting start, the output files, or an error.
 */
package com.gartelio.advancedluban;

import java.io.File;
import java.util.List;

/**
 * 多张压缩回调（主线程），结果与输入顺序相同
 */
public interface OnMultiCompressListener {
	void onStart();

	void onSuccess(List<File> fileList);

	void onError(Throwable e);
}
