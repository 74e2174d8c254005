/*
 * Draws a rounded on/off switch whose track color and knob side follow one checked flag, and flips
 * that flag each time a finger lifts. setCheck changes the state silently, while a touch toggle
 * redraws and then reports the new state to the registered listener. setEnable only gates the
 * toggle, so touches are still consumed while disabled.
 */
package com.jalnelor.chatdemo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击切换开/关并回调；setEnable(false)时不响应点击
 */
public class SlipButton extends View {
    /**
     * Shared by the track and the knob; onDraw sets its color again before drawing each shape.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private boolean mEnable = true;
    private OnChangedListener mListener;

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        mListener = listener;
    }

    /**
     * 设置开关状态，不回调
     */
    public void setCheck(boolean check) {
        mChecked = check;
        invalidate();
    }

    /**
     * 是否响应点击（不改变View本身的enabled）
     */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50x30 dp default unless the parent's spec forces a size; at
        // density 2 the default is 100x60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the height, so the track ends are semicircles and the knob fills the
        // height, inset by 2 px.
        float h = getHeight(), w = getWidth(), radius = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? Color.parseColor("#4CD964") : Color.parseColor("#D5D5D5"));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        // The knob's center x is radius when off and w - radius when on, e.g. 20 or 80 for a
        // 100x40 view.
        canvas.drawCircle(mChecked ? w - radius : radius, radius, radius - 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggling happens only on ACTION_UP, so each tap gives one change; a drag that ends off
        // the view also counts.
        if (event.getAction() == MotionEvent.ACTION_UP && mEnable) {
            mChecked = !mChecked;
            invalidate();
            if (mListener != null) {
                mListener.OnChanged(mChecked);
            }
        }
        // Returning true for every event, enabled or not, keeps the gesture coming here so
        // ACTION_UP arrives.
        return true;
    }
}
