/*
 * A vertical layout with a label above an edit text that together act as a floating-label field.
 * The XML hint is shown either inside the edit text as its hint or in the label above it. focus
 * decides which, and it runs on focus changes and on setText, so the hint floats while the field
 * has focus or holds text.
 */
package com.meltario.im.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltario.im.R;

/**
 * 浮动标签输入框：没有焦点且没有内容时提示文字显示在输入框内，否则浮到输入框上方。
 * 属性hintText为提示文字，textSize为输入文字大小
 */
public class FloatingLabelTextView extends LinearLayout {
    private final TextView mLabel;
    private final EditText mEditText;
    private final String mHint;

    public FloatingLabelTextView(Context context) {
        this(context, null);
    }

    public FloatingLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.floating_label_text_view, this);
        mLabel = (TextView) findViewById(R.id.textViewHintTop);
        mEditText = (EditText) findViewById(R.id.editText);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatingLabelTextView);
        mHint = a.getString(R.styleable.FloatingLabelTextView_hintText);
        if (a.hasValue(R.styleable.FloatingLabelTextView_textSize)) {
            // getDimension already returns pixels, so the size is set in px to avoid scaling it
            // twice.
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.FloatingLabelTextView_textSize, 0));
        }
        a.recycle();
        mLabel.setText(mHint);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focus(hasFocus || mEditText.length() > 0);
            }
        });
        // Starts with the hint shown inside the field and the label hidden.
        focus(false);
    }

    /**
     * true时提示文字浮到上方，false时显示在输入框内
     */
    public void focus(boolean floating) {
        // INVISIBLE rather than GONE keeps the label's space, so the field does not jump when the
        // label appears.
        mLabel.setVisibility(floating ? VISIBLE : INVISIBLE);
        mEditText.setHint(floating ? null : mHint);
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Re-checks after the text changes; typing does not call focus, only focus changes and
        // this method do.
        focus(mEditText.hasFocus() || mEditText.length() > 0);
    }

    public void setInputType(int type) {
        mEditText.setInputType(type);
    }
}
