/*
 * Helper routines for image files and Bitmaps. They name new JPEG files in the picture folder,
 * read a file's bytes, and decode with a power-of-two sample size. They also shrink JPEG output
 * for upload, save Bitmaps, rasterize Drawables and encode to PNG bytes. getimage builds on
 * getSmallBitmapFromSDCard, and saveBitmapToSDcard writes to a file named by createPhotoPath.
 */
package com.alvino.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.gartelio.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片处理：路径生成、缩放、压缩、保存与转换
 */
public class ImageTools {

	/** 新的拍照/裁剪输出文件 */
	public static File createPhotoPath() {
		// The file name comes from the current millisecond time, so two calls in the same
		// millisecond give the same name.
		return new File(FileUtil.getPicturePath(), "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/** 读取文件全部字节，失败返回 null */
	public static byte[] getBytesformSDCard(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			// The file is copied in 8 KB chunks. Any I/O error makes the whole result null.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	/** 按宽高上限采样读取图片 */
	public static Bitmap getSmallBitmapFromSDCard(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample size doubles only while the halved image still meets both limits. For
		// example, a 4000x3000 image with limits 480x800: sample 2 gives 2000x1500, which fits
		// both; sample 4 would give 1000x750, and 750 < 800, so the sample stays at 2. For
		// positive limits, an unreadable file leaves the sample at 1, and the final decode returns
		// null.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 上传用压缩：先按 480x800 采样，再降低 JPEG 质量直到不超过 100KB
	 */
	public static Bitmap getimage(String path) {
		Bitmap bitmap = getSmallBitmapFromSDCard(path, 480, 800);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops in steps of 10, down to 10 at the lowest. The loop can stop above 100 KB
		// once quality reaches 10.
		while (baos.size() > 100 * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
		// If the compressed bytes can't be decoded, the sampled Bitmap is returned instead.
		return result == null ? bitmap : result;
	}

	/** 保存为 JPEG 图片文件，返回路径（失败返回 null） */
	public static String saveBitmapToSDcard(Context context, Bitmap bitmap) {
		File file = createPhotoPath();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			return file.getPath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
		// getting a zero or negative size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** Bitmap 转 PNG 字节，needRecycle 为 true 时随后回收 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			// Recycling happens only after compress, because a recycled Bitmap can no longer be
			// encoded.
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
