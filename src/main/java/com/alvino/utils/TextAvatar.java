/*
 * Draws up to the last two characters of a name in white on a 160 px square and saves it as a PNG
 * in the cache folder. The fill colour is chosen by hashing the uid together with the text. The
 * file name uses the same key, so a later call with the same uid and text reuses the existing
 * file.
 */
package com.alvino.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.gartelio.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文字头像：以姓名末尾两个字生成头像图片，背景色由 uid 决定
 */
public class TextAvatar {

	private static final int SIZE = 160;
	private static final int[] COLORS = {0xFF5C9DE6, 0xFF4DB6AC, 0xFFF0A33A, 0xFFE57373, 0xFF9575CD, 0xFF7CB342};

	/** 生成（或复用已生成的）头像文件，返回其路径 */
	public static String generateDefaultAvatar(String name, String uid) {
		String text = name == null ? "" : name.trim();
		// Only the last two characters are drawn; shorter names are used whole.
		if (text.length() > 2) {
			text = text.substring(text.length() - 2);
		}
		String key = (uid == null ? "" : uid) + "_" + Integer.toHexString(text.hashCode());
		File file = new File(FileUtil.getCachePath(), "avatar_" + key + ".png");
		if (file.exists()) {
			return file.getPath();
		}
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Taking the remainder before abs keeps the index between 0 and 5, even when hashCode is
		// Integer.MIN_VALUE.
		canvas.drawColor(COLORS[Math.abs(key.hashCode() % COLORS.length)]);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// Two characters use a third of the side as the text size; one character uses half.
		paint.setTextSize(text.length() > 1 ? SIZE / 3f : SIZE / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so subtracting half of (ascent + descent) moves the baseline down
		// and centres the glyphs vertically.
		canvas.drawText(text, SIZE / 2f, SIZE / 2f - (fm.ascent + fm.descent) / 2, paint);
		FileOutputStream out = null;
		boolean ok = false;
		try {
			out = new FileOutputStream(file);
			ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
				ok = false;
			}
		}
		bitmap.recycle();
		// When writing fails, the partly written file is deleted, so a broken file is not reused
		// on a later call.
		if (!ok) {
			file.delete();
			return null;
		}
		return file.getPath();
	}
}
