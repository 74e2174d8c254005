/*
 * Compresses images to JPEG files in a "luban" folder under the app cache. Use get to make a new
 * instance, add sources with load, choose a gear with putGear, then call launch. Each file is
 * decoded with a power-of-two sample until its longest side fits the gear's limit, then written at
 * that gear's quality. launch runs the work on a new thread and posts onSuccess or onError to the
 * main looper.
 */
package com.gartelio.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片压缩：按档位先用采样缩小到最长边上限，再以 JPEG 质量压缩，输出到应用缓存目录。
 * 压缩在后台线程进行，回调在主线程。
 */
public class Luban {

	/** 一档：最长边 1920，质量 85 */
	public static final int FIRST_GEAR = 1;
	/** 三档：最长边 1280，质量 60 */
	public static final int THIRD_GEAR = 3;

	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Sources build up across load calls, in order, for this instance.
	 */
	private final List<File> files = new ArrayList<File>();
	/**
	 * Any value other than FIRST_GEAR uses the 1280 / 60 setting.
	 */
	private int gear = THIRD_GEAR;

	private Luban(Context context) {
		cacheDir = new File(context.getCacheDir(), "luban");
	}

	public static Luban get(Context context) {
		return new Luban(context);
	}

	public Luban load(File file) {
		files.add(file);
		return this;
	}

	public Luban load(List<File> fileList) {
		files.addAll(fileList);
		return this;
	}

	public Luban putGear(int gear) {
		this.gear = gear;
		return this;
	}

	public void launch(final OnCompressListener listener) {
		// onStart runs on the calling thread before the worker starts.
		listener.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the first loaded file is compressed. With no file loaded, get(0)
					// throws, and the error goes to onError.
					final File result = compress(files.get(0));
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		}).start();
	}

	public void launch(final OnMultiCompressListener listener) {
		listener.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final List<File> results = new ArrayList<File>();
					// Files are compressed in load order. The first failure stops the loop and
					// reports only onError, with no partial results.
					for (File file : files) {
						results.add(compress(file));
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(results);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(e);
						}
					});
				}
			}
		}).start();
	}

	private File compress(File source) throws IOException {
		int maxSide = gear == FIRST_GEAR ? 1920 : 1280;
		int quality = gear == FIRST_GEAR ? 85 : 60;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + source);
		}
		int sample = 1;
		// The sample doubles until both sides fit within maxSide. For example, 4000x3000 at 1280:
		// sample 2 gives 2000, which is still too large; sample 4 gives 1000x750, so the sample is
		// 4.
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
		if (bitmap == null) {
			throw new IOException("decode failed: " + source);
		}
		cacheDir.mkdirs();
		// The name joins the current time and the source's position in the list.
		File target = new File(cacheDir, System.currentTimeMillis() + "_" + files.indexOf(source) + ".jpg");
		FileOutputStream out = new FileOutputStream(target);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			// The stream is closed and the Bitmap recycled even if compress throws.
			out.close();
			bitmap.recycle();
		}
		return target;
	}
}
