/*
 * Draws a bar chart from an array of name/value pairs, scaling each bar against the largest value.
 * setItems replaces the array and requests a redraw. onDraw splits the padded width into one equal
 * slot per item and reserves a text row above the bars for values and one below for names.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：柱状图，每根柱子下方显示名称、上方显示数值
 */
public class BarChartView extends View {
    /**
     * Starts as an empty array so onDraw can return early before setItems is ever called. setItems
     * stores the caller's array as given.
     */
    private BarChartItemBean[] mItems = new BarChartItemBean[0];
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarPaint.setColor(Color.parseColor("#4A90E2"));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels are converted to pixels with scaledDensity, so the label size follows
        // the user's font scale.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 柱状图的一项：名称和数值
     */
    public static class BarChartItemBean {
        private final String itemType;
        private final int itemValue;

        public BarChartItemBean(String itemType, int itemValue) {
            this.itemType = itemType;
            this.itemValue = itemValue;
        }
    }

    public void setItems(BarChartItemBean[] items) {
        mItems = items;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItems.length == 0) {
            return;
        }
        // Starting at 1 keeps the division below from ever dividing by zero; with values 0 and 0,
        // max stays 1 and the bars are flat.
        int max = 1;
        for (BarChartItemBean item : mItems) {
            max = Math.max(max, item.itemValue);
        }
        // One text row is 1.5 times the text size. It is taken once off the bottom for names and
        // once off the top for values.
        float textHeight = mTextPaint.getTextSize() * 1.5f;
        // Example: 300 px of content width and 3 items give 100 px slots with centers at 50, 150
        // and 250 plus the left padding. Each bar spans half a slot, center ±25.
        float slot = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / mItems.length;
        float bottom = getHeight() - getPaddingBottom() - textHeight;
        float chartHeight = bottom - getPaddingTop() - textHeight;
        for (int i = 0; i < mItems.length; i++) {
            float center = getPaddingLeft() + slot * (i + 0.5f);
            // Bar height is proportional to the value: value 5 with max 10 and chartHeight 200
            // puts the bar top 100 px above bottom.
            float top = bottom - chartHeight * mItems[i].itemValue / max;
            canvas.drawRect(center - slot / 4, top, center + slot / 4, bottom, mBarPaint);
            // The value's baseline sits a quarter text row above the bar top. The name below is
            // drawn 0.8 of a row under the bar base.
            canvas.drawText(String.valueOf(mItems[i].itemValue), center, top - textHeight / 4, mTextPaint);
            canvas.drawText(mItems[i].itemType, center, bottom + textHeight * 0.8f, mTextPaint);
        }
    }
}
