package com.gartelio.utils;

import android.os.Environment;

import java.io.File;

/**
 * GSBCACHE is built once at class load, so later storage changes are not reflected.
 */
public class FileUtil {

	/**
	 * 外部存储下的 /DemoApp/CaChe
	 */
	public static final String GSBCACHE = Environment.getExternalStorageDirectory() + "/DemoApp/" + File.separator
			+ "CaChe";

	/**
	 * 获取缓存路径，如果目录不存在先创建目录
	 * 
	 * @return 缓存目录
	 */
	public static String getCachePath() {
		// java.io.File collapses the doubled separator in GSBCACHE, so the returned path has
		// single slashes.
		File file = new File(GSBCACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.toString();
	}
}
