/*
 * Creates app folders for cache, downloads and pictures under external storage, and works on files
 * there. Cache size and cache clearing both start from getCachePath, which makes the folder first,
 * then walk its tree recursively; the size is formatted by prettyBytes. Other helpers check
 * storage state, pick an unused file name and open a file in an app that matches its MIME type.
 */
package com.gartelio.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.alvino.utils.MIME;

import java.io.File;
import java.text.DecimalFormat;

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
		File file = new File(GSBCACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.toString();
	}

	/**
	 * 下载目录（外部存储下的 /DemoApp/Download），不存在时先创建
	 */
	public static String getDownPath() {
		return mkdirs(Environment.getExternalStorageDirectory() + "/DemoApp/Download");
	}

	/**
	 * 图片目录（外部存储下的 /DemoApp/Picture），不存在时先创建
	 */
	public static String getPicturePath() {
		return mkdirs(Environment.getExternalStorageDirectory() + "/DemoApp/Picture");
	}

	/**
	 * Shared by getDownPath and getPicturePath: creates any missing parent folders and returns the
	 * path as given.
	 */
	private static String mkdirs(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.toString();
	}

	/** 外部存储是否可用 */
	public static boolean checkSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 外部存储是否只读 */
	public static boolean isSdCardReadOnly() {
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
	}

	public static File getFile(String path) {
		return new File(path);
	}

	/** 目录 dir 下是否存在文件 fileName */
	public static boolean FindFileFromSDCard(String dir, String fileName) {
		return new File(dir, fileName).exists();
	}

	/**
	 * 不重名的文件路径：base + ext 已存在时依次尝试 base-1 + ext、base-2 + ext ...
	 */
	public static String ChooseUniqueFilename(String base, String ext) {
		String path = base + ext;
		// Suffixes count up from 1 until a name is free, e.g. base "photo", ext ".jpg" with
		// photo.jpg and photo-1.jpg taken gives photo-2.jpg.
		for (int i = 1; new File(path).exists(); i++) {
			path = base + "-" + i + ext;
		}
		return path;
	}

	/** 字节数转为易读的大小，如 1.5 MB */
	public static String prettyBytes(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		String[] units = {"KB", "MB", "GB", "TB"};
		double size = bytes;
		int unit = -1;
		// Divides at least once since bytes is at least 1024, and stops below 1024 or at TB; e.g.
		// 1536 gives 1.5 with unit 0, printed as "1.5 KB".
		do {
			size /= 1024;
			unit++;
		} while (size >= 1024 && unit < units.length - 1);
		return new DecimalFormat("0.#").format(size) + " " + units[unit];
	}

	/** 缓存目录占用大小 */
	public static String getCacheSize() {
		return prettyBytes(sizeOf(new File(getCachePath())));
	}

	private static long sizeOf(File file) {
		// A file counts its length; a folder sums its children, and a path that is neither gives 0
		// because listFiles returns null.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += sizeOf(f);
			}
		}
		return size;
	}

	/** 清空缓存目录 */
	public static void deleteFile() {
		deleteContents(new File(getCachePath()));
	}

	/**
	 * Depth-first, so each subfolder is emptied before its own delete, since File.delete fails on
	 * a non-empty folder; the cache folder itself is kept.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteContents(f);
				}
				f.delete();
			}
		}
	}

	/**
	 * 用系统中能打开该类型的应用打开文件，mimetype 为文件扩展名（如 "pdf"）
	 */
	public static void OpenSystemService(Context context, String path, String mimetype) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), MIME.getMIMEType(mimetype));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
