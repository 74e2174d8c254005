/*
 * A horizontally scrolling strip that builds every adapter item at once into a single horizontal
 * LinearLayout. setAdapter moves the data observer to the new adapter and refills the strip. Any
 * change or invalidation reported by the adapter clears all item views and rebuilds them.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 类描述：横向滑动的列表，条目由适配器提供
 */
public class HorizontalListView extends HorizontalScrollView {
    /**
     * The only direct child of the scroll view; it holds the item views.
     */
    private final LinearLayout mContainer;
    private ListAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mContainer);
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops the old adapter's changes from rebuilding this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillItems();
    }

    private void fillItems() {
        mContainer.removeAllViews();
        // A null adapter leaves the strip empty.
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null, so each refill asks for a new view for every item and
            // nothing is recycled.
            mContainer.addView(mAdapter.getView(i, null, mContainer));
        }
    }
}
