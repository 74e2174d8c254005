/*
 * Pull-to-refresh container for a ListView subclass that routes empty-view handling back to the
 * container. setAdapter and setOnItemClickListener forward to the inner list, whose positions
 * include the refresh header row. setEmptyView places an empty view that has no parent over the
 * list and then registers it through setEmptyViewInternal.
 */
package com.gartelio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gartelio.pulltorefresh.internal.EmptyViewMethodAccessor;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new InternalListView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/** 没有父 View 的空视图放在列表所在的位置 */
	public final void setEmptyView(View emptyView) {
		// An empty view already inside a layout stays where it is.
		if (emptyView.getParent() == null) {
			addToWrapper(emptyView);
		}
		((EmptyViewMethodAccessor) getRefreshableView()).setEmptyViewInternal(emptyView);
	}

	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Routes the list's own setEmptyView through the container so the view is also placed
			// there; the container then calls setEmptyViewInternal, which does not loop back here.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}

}
