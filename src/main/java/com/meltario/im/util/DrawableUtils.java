/*
 * Puts a drawable at the right of a TextView at its own minimum size, or removes the right
 * drawable when given null.
 */
package com.meltario.im.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class DrawableUtils {
    /**
     * 设置 TextView 右侧图标，drawable 为 null 时去掉
     */
    public static void setDrawableRight(Drawable drawable, TextView textView) {
        if (drawable != null) {
            // setCompoundDrawables draws using the drawable's bounds, so they must be set first or
            // the icon has no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
