/*
 * A list view that draws a copy of the current section header over the top of the list while
 * scrolling, and pushes it upward as the next header arrives. It installs its own scroll listener,
 * which forwards events to any listener the caller sets. On each scroll it finds the nearest
 * header at or above the first visible row, builds and measures a separate view for it when that
 * header changes, and computes a negative offset when the next visible header overlaps it.
 * dispatchDraw paints that view after the rows.
 */
package com.alvino.tool.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 类描述：分组标题悬停在顶部的ListView，下一个标题到达时把当前标题顶上去
 */
public class PinnedSectionListView extends ListView {
    /**
     * The caller's scroll listener. setOnScrollListener stores it here instead of replacing the
     * internal listener.
     */
    private OnScrollListener mDelegateListener;
    /**
     * Kept so the data observer can be unregistered from it when the adapter is replaced.
     */
    private ListAdapter mAdapter;
    /**
     * A separate view that is never added as a child; it is drawn by hand in dispatchDraw.
     */
    private View mPinnedView;
    /**
     * -1 means nothing is pinned. updatePinned compares this with the header position it finds to
     * decide whether to rebuild the view.
     */
    private int mPinnedPosition = -1;
    /**
     * Zero, or a negative vertical shift while the next header pushes the pinned one up.
     */
    private int mPinnedOffset;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calling super bypasses the overridden setter, so the internal listener stays installed.
        super.setOnScrollListener(mScrollListener);
    }

    /**
     * 适配器实现：哪种条目类型是分组标题
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * When the list has header or footer views, this receives the wrapped adapter's view
         * types.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mDelegateListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Resetting means the next scroll rebuilds the pinned view from the new adapter.
        clearPinned();
        super.setAdapter(adapter);
    }

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Data changes drop the cached pinned view; it is rebuilt at the next scroll callback,
            // not immediately.
            clearPinned();
        }

        @Override
        public void onInvalidated() {
            clearPinned();
        }
    };

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateListener != null) {
                mDelegateListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateListener != null) {
                mDelegateListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // Runs on every scroll callback, after the event has been forwarded.
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    private void clearPinned() {
        mPinnedView = null;
        mPinnedPosition = -1;
    }

    private boolean isPinned(int position) {
        // getAdapter returns the wrapping HeaderViewListAdapter when header or footer views exist,
        // so positions here count those rows too.
        ListAdapter adapter = getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        if (type < 0) {
            return false; // 列表头或尾
        }
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // The adapter, or the adapter it wraps, must implement PinnedSectionListAdapter for this
        // cast.
        return ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(type);
    }

    private void updatePinned(int first, int count) {
        int section = -1;
        // Walks back from the first visible row toward 0; with headers at 0 and 10 and first = 12,
        // section becomes 10.
        for (int i = first; i >= 0; i--) {
            if (isPinned(i)) {
                section = i;
                break;
            }
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // If there is no header at or above the first visible row, or no width yet before layout,
        // nothing is pinned.
        if (section < 0 || width <= 0) {
            clearPinned();
            invalidate();
            return;
        }
        if (section != mPinnedPosition) {
            // A fresh view is requested only when the section changes. It is measured at exactly
            // the content width and its natural height, then laid out at the origin.
            mPinnedView = getAdapter().getView(section, null, this);
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
            mPinnedPosition = section;
        }
        // 下一个分组标题到达时把悬停的标题向上顶
        mPinnedOffset = 0;
        for (int i = first + 1; i < first + count; i++) {
            if (isPinned(i)) {
                // The first header below the first visible row decides the push. With a pinned
                // height of 40 and that header's top at 25, the offset becomes -15. Once the
                // header's top reaches 40 or more, the offset stays 0.
                int top = getChildAt(i - first).getTop() - getPaddingTop();
                if (top < mPinnedView.getHeight()) {
                    mPinnedOffset = top - mPinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            canvas.save();
            // Drawn at the top padding plus the push offset, so a negative offset slides it upward
            // out of view.
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            mPinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
