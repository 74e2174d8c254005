/*
 * A list view that, when its parent leaves the height unlimited, measures tall enough to show
 * every item instead of a single row.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 类描述：展开全部条目的ListView，用于嵌套在ScrollView中
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 在ScrollView等高度不限的父控件中，测出全部条目的高度
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // A very large AT_MOST limit that still fits in a MeasureSpec's size bits. With it,
            // ListView adds up all item heights and scrolling is left to the outer scroller.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
