/*
 * Encodes a string into a QR code with ZXing and paints it into a bitmap, one black or white pixel
 * per matrix cell. Only the static createQRCode is exposed.
 */
package com.alvino.tool.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 生成二维码图片
 */
public final class EncodingHandler {

	private EncodingHandler() {
	}

	/**
	 * @param str           二维码内容
	 * @param widthAndHeight 图片边长（像素）
	 */
	public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
		// 按 ISO-8859-1 逐字节编码：名片文字由调用方先转成 UTF-8 字节，扫码端再按 UTF-8 读出
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);
		// Sizes are read back from the matrix rather than taken from the argument, so the bitmap
		// always matches what the writer produced.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row: pixel (x, y) lands at y * width + x, the layout
				// setPixels expects with a stride of width.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// ARGB_8888 costs 4 bytes per pixel, so a 400 px code takes 640,000 bytes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
