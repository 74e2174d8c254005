/*
 * Forwards dp-to-px conversion and the status bar height to DisplayUtil.
 */
package com.alvino.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return DisplayUtil.dip2px(context, dpValue);
	}

	public static int getStatusBarHeight(Context context) {
		return DisplayUtil.getStatusBarHeight(context);
	}
}
