/*
 * Converts dp to pixels using the screen density, rounded to nearest: 10 dp at density 2.75 is
 * 27.5, plus 0.5 gives 28.
 */
package com.meltario.im.util;

import android.content.Context;

public class UnitUtil {
    /**
     * dp 转 px
     */
    public static int dip2px(Context context, int dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
