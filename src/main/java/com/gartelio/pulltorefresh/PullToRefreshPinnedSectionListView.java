/*
 * Supplies a PinnedSectionListView as the refreshable child of the pull-to-refresh base, and both
 * constructors only forward to PullToRefreshBase.
 */
package com.gartelio.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.alvino.tool.view.PinnedSectionListView;

public class PullToRefreshPinnedSectionListView extends PullToRefreshBase<ListView> {

	public PullToRefreshPinnedSectionListView(Context context) {
		super(context);
	}

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The list is returned as a ListView, so the base class handles the pinned-section list as
		// an ordinary list.
		return new PinnedSectionListView(context, attrs);
	}

}
