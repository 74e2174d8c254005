/*
 * Wraps text in a SpannableString in which each code point within three fixed ranges gets an
 * AbsoluteSizeSpan, so those characters render at one pixel size. init must run first to record
 * screen density; before that, density is 1 and the default size is 20 px.
 */
package com.alvino.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

/**
 * 表情显示：把文本中的 emoji 字符统一为固定显示大小
 */
public class AndroidEmoji {

	private static float sDensity = 1f;
	/** 默认表情大小（dp） */
	private static final int EMOJI_SIZE_DP = 20;

	public static void init(Context context) {
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	public static CharSequence ensure(CharSequence text) {
		// Converts 20 dp to rounded pixels. For example, density 1.5 gives 20*1.5+0.5 = 30.5,
		// which truncates to 30.
		return ensure(text, (int) (EMOJI_SIZE_DP * sDensity + 0.5f));
	}

	/** 按 sizePx 像素显示文本中的 emoji */
	public static Spannable ensure(CharSequence text, int sizePx) {
		if (text == null) {
			return null;
		}
		SpannableString span = new SpannableString(text);
		int i = 0;
		while (i < text.length()) {
			// Walks the text by code point. A character outside the basic plane takes two chars,
			// so charCount is 2 and the span covers both surrogate halves.
			int cp = Character.codePointAt(text, i);
			int len = Character.charCount(cp);
			if (isEmoji(cp)) {
				span.setSpan(new AbsoluteSizeSpan(sizePx), i, i + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += len;
		}
		return span;
	}

	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F300 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x1F000 && cp <= 0x1F2FF);
	}
}
