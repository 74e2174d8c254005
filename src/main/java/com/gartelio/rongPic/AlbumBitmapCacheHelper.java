/*
 * Loads album thumbnails. The UI thread first checks an in-memory cache keyed by file path. On a
 * miss, the image is decoded at reduced size on two worker threads, and the result is posted back
 * to the main thread. The ImageView's tag records the last path it asked for, so a stale result is
 * never shown. init must run before getInstance is used.
 */
package com.gartelio.rongPic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 相册缩略图：在后台线程按显示大小缩小解码，缓存在内存里（应用可用内存的八分之一）。
 */
public class AlbumBitmapCacheHelper {

	/**
	 * Null until init is called. getInstance returns whatever init last stored.
	 */
	private static AlbumBitmapCacheHelper instance;

	private final LruCache<String, Bitmap> mCache;
	/**
	 * There are two workers, so at most two decodes run at once and further requests wait in the
	 * queue.
	 */
	private final ExecutorService mPool = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private AlbumBitmapCacheHelper(Context context) {
		int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The limit is in bytes, because sizeOf counts bitmap bytes. For example, a memoryClass of
		// 64 gives 64*1024*1024/8 = 8388608 bytes of thumbnails.
		mCache = new LruCache<String, Bitmap>(memoryClass * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static void init(Context context) {
		// Keeping the application context means the singleton does not hold on to the Activity
		// that called init.
		instance = new AlbumBitmapCacheHelper(context.getApplicationContext());
	}

	public static AlbumBitmapCacheHelper getInstance() {
		return instance;
	}

	/** 把 path 的图片缩到不小于 size 像素显示在 imageView 上 */
	public void loadImage(final String path, final int size, final ImageView imageView) {
		// The tag is set before the lookup, so a decode still running for the cell's previous path
		// will fail the equality check when it posts.
		imageView.setTag(path);
		Bitmap bitmap = mCache.get(path);
		// On a miss this sets null, which clears the image left in a recycled cell until the
		// decode finishes.
		imageView.setImageBitmap(bitmap);
		if (bitmap != null) {
			return;
		}
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// This first pass only fills outWidth and outHeight and allocates no pixels.
				BitmapFactory.decodeFile(path, options);
				options.inSampleSize = 1;
				// Doubles the sample size while both halved sides stay at least size. Example:
				// 4000x3000 with size 300 gives 2 (2000x1500), then 4 (1000x750), then 8
				// (500x375). At 16, 250 < 300, so the loop stops at 8.
				while (options.outWidth / (options.inSampleSize * 2) >= size
						&& options.outHeight / (options.inSampleSize * 2) >= size) {
					options.inSampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				final Bitmap decoded = BitmapFactory.decodeFile(path, options);
				// A failed decode caches nothing, so the view keeps the null image set earlier.
				if (decoded == null) {
					return;
				}
				mCache.put(path, decoded);
				// The view is touched only on the main looper. The cache entry is already stored,
				// so a later getView hits it even if this post is skipped.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 格子已被复用给别的图片时不再设置
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(decoded);
						}
					}
				});
			}
		});
	}

}
