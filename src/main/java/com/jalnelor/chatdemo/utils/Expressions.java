/*
 * Sets a TextView's text through an emoji converter that receives the emoji size in pixels.
 */
package com.jalnelor.chatdemo.utils;

import android.content.Context;
import android.widget.TextView;

import com.alvino.utils.AndroidEmoji;

/**
 * 聊天表情显示
 */
public class Expressions {

    /** 显示文本，其中的 emoji 按 sizeDp 大小显示 */
    public static void setExpressions(Context context, String content, TextView textView, int sizeDp) {
        // Rounds to the nearest pixel: 21 dp at density 1.5 is 31.5, and adding 0.5 before
        // truncating gives 32.
        int px = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
        textView.setText(AndroidEmoji.ensure(content, px));
    }
}
