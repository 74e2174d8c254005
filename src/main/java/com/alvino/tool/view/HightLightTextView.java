/*
 * Turns every #…# run in the text into a colored, non-underlined clickable span that reports the
 * matched text, both # signs included, to an optional listener. The text overloads that call
 * setText(CharSequence, BufferType) pass through the override, so spans are rebuilt when text is
 * set that way. The LinkMovementMethod set in the constructor is what lets the spans receive
 * clicks.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类描述：高亮显示#话题#的文字控件，点击话题回调话题文字（含#）
 */
public class HightLightTextView extends TextView {
    /**
     * Matches one or more non-# characters between two # signs. Matches do not overlap, so "#a#b#"
     * yields only "#a#", and "b#" stays plain.
     */
    private static final Pattern TOPIC = Pattern.compile("#[^#]+#");
    private OnLinkClickListener mListener;

    public HightLightTextView(Context context) {
        this(context, null);
    }

    public HightLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnLinkClickListener {
        void onTopicClick(String title);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        mListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // null text is passed straight through without building spans.
        if (text == null) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // Matching runs on the original text. SpannableString keeps the same characters, so the
        // match offsets are valid span offsets.
        Matcher matcher = TOPIC.matcher(text);
        while (matcher.find()) {
            // Captured per match, so each span reports its own topic.
            final String topic = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener is read at click time, so one set after setText still receives
                    // clicks.
                    if (mListener != null) {
                        mListener.onTopicClick(topic);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#3F7FD6"));
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The buffer type is forced to SPANNABLE, whatever type was passed in.
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
