/*
 * Clips an image view's drawing to a chat-bubble outline: a rounded rectangle with a small
 * triangular pointer on the right when the mode is 0, and on the left for any other value. The
 * outline Path is rebuilt on every size change and whenever the mode is set. onDraw clips to it
 * before ImageView draws the center-cropped image.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类描述：聊天气泡形状的图片控件，0为箭头在右（自己发的），1为箭头在左（别人发的）
 */
public class BubbleImageView extends ImageView {
    /**
     * 0 selects the right-hand pointer; every other value takes the left-hand branch in
     * buildBubble.
     */
    private int mOrientationMode = 0;
    private final Path mBubble = new Path();

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setmOrientationMode(int orientationMode) {
        mOrientationMode = orientationMode;
        // Rebuilds the outline with the current size. Before the first layout that size is 0×0,
        // and onSizeChanged rebuilds the outline once real dimensions arrive.
        buildBubble(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildBubble(w, h);
    }

    private void buildBubble(int w, int h) {
        float density = getResources().getDisplayMetrics().density;
        // All sizes are 6 or 12 dp converted to pixels. At density 2 the pointer is 12 px deep and
        // 24 px tall, and it starts 24 px below the top.
        float arrow = 6 * density, radius = 6 * density, arrowTop = 12 * density;
        // The path object is reused, so it must be reset; otherwise old outlines would pile up in
        // it.
        mBubble.reset();
        if (mOrientationMode == 0) {
            // The rounded body stops one arrow width short of the right edge, and the triangle tip
            // reaches into that strip up to the full width.
            mBubble.addRoundRect(new RectF(0, 0, w - arrow, h), radius, radius, Path.Direction.CW);
            mBubble.moveTo(w - arrow, arrowTop);
            mBubble.lineTo(w, arrowTop + arrow);
            mBubble.lineTo(w - arrow, arrowTop + 2 * arrow);
        } else {
            mBubble.addRoundRect(new RectF(arrow, 0, w, h), radius, radius, Path.Direction.CW);
            mBubble.moveTo(arrow, arrowTop);
            mBubble.lineTo(0, arrowTop + arrow);
            mBubble.lineTo(arrow, arrowTop + 2 * arrow);
        }
        mBubble.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip confined to this view's own drawing, so it does not
        // affect later canvas work.
        canvas.save();
        canvas.clipPath(mBubble);
        super.onDraw(canvas);
        canvas.restore();
    }
}
