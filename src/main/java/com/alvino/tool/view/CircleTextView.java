/*
 * Draws a filled circle behind a TextView's text, red by default. setBackgroundColor is redirected
 * to recolor that circle instead of setting a view background. setNotifiText shows an integer
 * count.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 类描述：圆形背景的文字控件，用于消息数角标和地图上的序号
 */
public class CircleTextView extends TextView {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setColor(Color.RED);
    }

    /**
     * 设置圆的颜色，不画方形背景
     */
    @Override
    public void setBackgroundColor(int color) {
        // The superclass method is not called, so no rectangular background is ever set through
        // this path.
        mCirclePaint.setColor(color);
        invalidate();
    }

    /**
     * 显示通知数
     */
    public void setNotifiText(int count) {
        // The count is shown exactly as written; zero and negative numbers are neither hidden nor
        // capped.
        setText(String.valueOf(count));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn before super.onDraw so the text is painted over it. Its radius is
        // half the shorter side.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mCirclePaint);
        super.onDraw(canvas);
    }
}
