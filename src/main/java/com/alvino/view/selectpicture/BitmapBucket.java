package com.alvino.view.selectpicture;

/**
 * 相册选图的共享设置：max 为本次最多还能选几张，打开 ImageGridActivity 前设置
 */
public class BitmapBucket {
	public static int max;
}
