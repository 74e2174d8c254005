/*
 * Lays out up to nine images as equal square cells. setAdapter creates one image view per image
 * and starts loading it. onMeasure sizes each cell from the width and counts the rows. onLayout
 * places the children in row-major order with the same cell size. The column count set in
 * setAdapter drives both passes.
 */
package com.alvino.tool.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alvino.model.FileBean;
import com.alvino.utils.UtilsTool;

import java.util.List;

/**
 * 类描述：九宫格图片控件，最多显示9张，每行3张（4张时每行2张）
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_SIZE = 9;
    /**
     * Three density-independent pixels, the space between cells.
     */
    private final int mGap;
    private int mColumns = 3;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = (int) (3 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        removeAllViews();
        List<FileBean> images = adapter.getImageInfo();
        // Images beyond nine are ignored.
        int count = Math.min(images.size(), MAX_SIZE);
        // Four images form a 2×2 block instead of a row of three plus one.
        mColumns = count == 4 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            ImageView imageView = adapter.generateImageView(getContext());
            addView(imageView);
            UtilsTool.imageload(getContext(), imageView, images.get(i).getFile_real_path());
        }
    }

    private int getCellSize(int width) {
        // Always a third of the inner width minus two gaps, even with two columns. For example,
        // 330 px wide with no padding and a 6 px gap gives (330 - 12) / 3 = 106.
        return (width - getPaddingLeft() - getPaddingRight() - mGap * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = getCellSize(width);
        // Ceiling division; for example, 7 images in 3 columns give 3 rows.
        int rows = (getChildCount() + mColumns - 1) / mColumns;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // With no images the height is zero apart from padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * mGap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getCellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Column is index modulo columns and row is index divided by columns; for example,
            // child 4 with 3 columns is at column 1, row 1.
            int left = getPaddingLeft() + (i % mColumns) * (cell + mGap);
            int top = getPaddingTop() + (i / mColumns) * (cell + mGap);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
