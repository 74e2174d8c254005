/*
 * Converts dp to whole pixels, rounding to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 truncates
 * to 5.
 */
package com.jalnelor.chatdemo.utils;

import android.content.Context;

/**
 * 屏幕单位换算
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
