package com.gartelio.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的 ListView：当前分组的标题行画在列表顶部，下一个标题到来时把它顶上去。
 */
public class PinnedSectionListView extends ListView {

	/** 适配器说明哪种行是分组标题 */
	public static interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private OnScrollListener mDelegateOnScrollListener;
	private View mPinnedView;
	private int mPinnedPosition = -1;
	private int mPinnedOffset;

	private final OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mDelegateOnScrollListener != null) {
				mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mDelegateOnScrollListener != null) {
				mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			updatePinnedView(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context) {
		this(context, null);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mDelegateOnScrollListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		ListAdapter inner = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		if (!(inner instanceof PinnedSectionListAdapter)) {
			return false;
		}
		int type = adapter.getItemViewType(position);
		return type >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(type);
	}

	private void updatePinnedView(int first, int visible) {
		int section = first;
		while (section >= 0 && visible > 0 && !isPinned(section)) {
			section--;
		}
		if (section < 0 || visible == 0) {
			mPinnedView = null;
			mPinnedPosition = -1;
			invalidate();
			return;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			mPinnedView = getAdapter().getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinnedView.layout(0, 0, width, mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}
		// 下一个分组标题顶到吸顶标题时把它往上推
		mPinnedOffset = 0;
		for (int i = first + 1; i < first + visible; i++) {
			if (isPinned(i)) {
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
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
			mPinnedView.draw(canvas);
			canvas.restore();
		}
	}

}
