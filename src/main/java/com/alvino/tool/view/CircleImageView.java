/*
 * Shows an image center-cropped inside a circle by clipping the canvas to a circular Path before
 * ImageView draws. The path is rebuilt in onSizeChanged, so the circle follows the view's current
 * size.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类描述：圆形图片控件，图片居中裁剪后按圆形显示
 */
public class CircleImageView extends ImageView {
    private final Path mCircle = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCircle.reset();
        // The radius is half the shorter side and the circle is centered. A 200×120 view gives a
        // 60 px circle at (100, 60), and the left and right strips fall outside the clip.
        mCircle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is wrapped in save and restore, so ImageView's drawing is cut to the circle
        // while the canvas state after onDraw is unchanged.
        canvas.save();
        canvas.clipPath(mCircle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
