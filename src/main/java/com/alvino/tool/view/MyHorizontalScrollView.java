/*
 * A horizontally scrolling row that takes all item views from an adapter in one pass in initDatas
 * and gives each one a click listener that reports the view and its index. No adapter reference is
 * kept, so data changes appear only after initDatas is called again.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 类描述：横向排列适配器全部条目的滚动控件，点击条目回调其位置
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    /**
     * The scroll view's single child; it holds the item views.
     */
    private final LinearLayout mContainer;
    private OnItemClickListener mListener;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    public interface OnItemClickListener {
        void onClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 用适配器的条目重新填充
     */
    public void initDatas(BaseAdapter adapter) {
        // Old items are removed first, so each call replaces the row completely.
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so the click listener below captures this item's index.
            final int pos = i;
            View item = adapter.getView(i, null, mContainer);
            // This replaces any click listener the adapter may have set on the item.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v, pos);
                    }
                }
            });
            mContainer.addView(item);
        }
    }
}
