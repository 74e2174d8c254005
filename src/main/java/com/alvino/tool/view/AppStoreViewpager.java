/*
 * Makes a pager whose height, when the parent does not fix it, becomes the height of its tallest
 * page, so it can sit inside a vertical scroller. onMeasure measures each attached page with
 * unlimited height, takes the largest result, and then hands an exact height to the normal pager
 * measuring.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：高度随页面内容变化的ViewPager，可放在ScrollView中
 */
public class AppStoreViewpager extends ViewPager {

    public AppStoreViewpager(Context context) {
        super(context);
    }

    public AppStoreViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不固定时取各页面内容的最大高度
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each page gets the pager's width spec and an UNSPECIFIED height, so it reports
                // its full content height. Only pages currently attached as children are counted.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // resolveSize respects an AT_MOST limit: a tallest page of 800 px under AT_MOST 600
            // gives 600, and under UNSPECIFIED it stays 800. EXACTLY then forces the superclass to
            // use that value.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
