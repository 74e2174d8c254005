/*
 * Stores values on disk under the app cache directory, one file per key, using Java serialization
 * for both strings and Serializable objects. A single instance is built from the application
 * context. Reads and writes are synchronized on that instance. Any I/O or deserialization failure
 * is logged and becomes a silent no-op or a null result.
 */
package com.alvino.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 文件缓存：每个 key 一个文件，存字符串（JSON）或 Serializable 对象
 */
public class ACache {

	private static ACache mInstance;
	private final File cacheDir;

	private ACache(File dir) {
		cacheDir = dir;
		cacheDir.mkdirs();
	}

	public static synchronized ACache get(Context context) {
		if (mInstance == null) {
			// Using the application context keeps the singleton from holding on to an Activity.
			mInstance = new ACache(new File(context.getApplicationContext().getCacheDir(), "ACache"));
		}
		return mInstance;
	}

	private File file(String key) {
		// The file name is the key's hashCode as text; for example, key "a" maps to file "97".
		return new File(cacheDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, String value) {
		// Strings take the same serialization path, so getAsString reads them back through
		// getAsObject.
		put(key, (Serializable) value);
	}

	public synchronized void put(String key, Serializable value) {
		// Recreates the directory in case the cache was cleared after construction.
		cacheDir.mkdirs();
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	public String getAsString(String key) {
		Object object = getAsObject(key);
		// Any stored object comes back through toString, not only strings.
		return object == null ? null : object.toString();
	}

	public synchronized Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	public synchronized boolean remove(String key) {
		// Returns false when no file exists for the key.
		return file(key).delete();
	}

	/** 清空全部缓存 */
	public synchronized void clear() {
		// Deletes only the files directly inside the cache directory. listFiles returns null if
		// the directory is missing, so that case is skipped.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
