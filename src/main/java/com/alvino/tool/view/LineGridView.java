/*
 * A grid that shows all its items, through MyGridView, and draws 1 px light gray lines over its
 * cells. Every cell gets a bottom line, and each cell that is not last in its row also gets a
 * right line. The lines are drawn in dispatchDraw after the children, so they appear on top.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：格子之间画分隔线的GridView，展开全部条目
 */
public class LineGridView extends MyGridView {
    private final Paint mLinePaint = new Paint();

    public LineGridView(Context context) {
        this(context, null);
    }

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.parseColor("#E0E0E0"));
        mLinePaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        // A non-positive column count skips drawing, which also avoids a modulo by zero below.
        if (columns <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // 每格画下边线，不是每行最后一格的再画右边线
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), mLinePaint);
            // Uses the child index to find the last cell in a row: with 3 columns, indexes 2, 5
            // and 8 get no right line.
            if ((i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), mLinePaint);
            }
        }
    }
}
