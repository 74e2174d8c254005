/*
 * An input field that shows a clear icon in the right-hand compound drawable slot only while it
 * has focus and holds text, and that empties itself when a touch ends over that icon. Focus
 * changes and text changes both call setClearIconVisible, which swaps the right drawable between
 * the icon and null and keeps the other three. After a clear, an optional listener is notified.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 类描述：带清除按钮的输入框，有焦点且有内容时右侧显示清除图标，点击清空内容
 */
public class ClearEditText extends EditText {
    private Drawable mClearDrawable;
    private DrawableStateListener mListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 布局里设置了drawableRight就用它，否则用系统的清除图标
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.2 times the text size; 40 px text gives a 48 px icon. The bounds
        // must be set because setCompoundDrawables uses each drawable's existing bounds.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        // Starts hidden, so a drawableRight from the layout also stays hidden until the field has
        // both focus and text.
        setClearIconVisible(false);
    }

    /**
     * 清除图标被点击的回调
     */
    public interface DrawableStateListener {
        /**
         * Called with no arguments after the text has been cleared by a tap on the icon.
         */
        void getClearIconVisible();
    }

    public void setDrawableStateListener(DrawableStateListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP while the right drawable is showing counts. The hit band runs
        // horizontally from the total right padding, which includes the drawable, to the plain
        // right padding. The event is still passed to super afterwards, so normal editing behavior
        // continues.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            if (mListener != null) {
                mListener.getClearIconVisible();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // length() is used because a focus change carries no text.
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // This also runs for the setText("") in onTouchEvent, which is what hides the icon after
        // clearing.
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        // 构造过程中父类会先调用onTextChanged，此时图标还没准备好
        if (mClearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
