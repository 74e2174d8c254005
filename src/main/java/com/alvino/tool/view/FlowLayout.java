/*
 * Lays children out from left to right and wraps to a new line when the next child would pass the
 * right padding. onMeasure and onLayout walk the visible children with the same wrapping rule, the
 * same margins and a 10 dp spacing in both directions, so the measured size matches the positions
 * assigned later. GONE children are skipped in both passes. onLayout relies on the measured sizes
 * left by onMeasure.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 类描述：流式布局，子控件从左到右排列，一行放不下时换行
 */
public class FlowLayout extends ViewGroup {
    /**
     * Both spacings are 10 dp, set once in the constructor.
     */
    private final int mHorizontalSpacing;
    private final int mVerticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalSpacing = mVerticalSpacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    /**
     * 同一行中相邻子控件的间距
     */
    public int getHorizontalSpacing() {
        return mHorizontalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // When the width is UNSPECIFIED nothing wraps, and all children sit on one line.
        boolean unlimited = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int maxRight = widthSize - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // margins returns the child's own params when they carry margins, and otherwise a
            // temporary copy with zero margins. The identity check then picks the matching measure
            // call.
            MarginLayoutParams lp = margins(child);
            if (lp == child.getLayoutParams()) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child never wraps while it is first on its line, so an over-wide child gets a line
            // to itself. Example: maxRight 300, x at 200 after spacing and a child w of 120 give
            // 320 > 300, so the child moves down by lineHeight + 10.
            if (!unlimited && x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            x += w;
            // usedWidth is taken before the spacing is added, so it never includes a trailing gap.
            usedWidth = Math.max(usedWidth, x);
            x += mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // y is the top of the last line, so the height adds that line's height and the bottom
        // padding.
        int width = unlimited ? usedWidth + getPaddingRight() : resolveSize(usedWidth + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned. If that differs from the measured width, the wrap
        // points can differ from those used when measuring.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = margins(child);
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpacing;
                lineHeight = 0;
            }
            // Each child is placed inside its margins at its measured size.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w + mHorizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * 子控件的边距；加入后又被直接设为 ViewGroup.LayoutParams 的子控件（如考勤页最后一个按钮）没有边距
     */
    private static MarginLayoutParams margins(View child) {
        LayoutParams p = child.getLayoutParams();
        // The copy is made afresh on each call and is not stored back on the child.
        return p instanceof MarginLayoutParams ? (MarginLayoutParams) p : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params that are not MarginLayoutParams fail this check and are converted through
        // generateLayoutParams when the child is added with addView.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Copies the margins when they exist; otherwise only width and height are kept, with zero
        // margins.
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }
}
