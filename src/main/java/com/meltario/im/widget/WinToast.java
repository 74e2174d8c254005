/*
 * Shows the text as a short toast on the given context.
 */
package com.meltario.im.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class WinToast {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
