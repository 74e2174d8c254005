/*
 * Keeps ClickableSpan's link drawing but clears the underline; subclasses still supply onClick.
 */
package com.meltario.im.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 没有下划线的可点击文字
 */
public abstract class NoUnderClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
