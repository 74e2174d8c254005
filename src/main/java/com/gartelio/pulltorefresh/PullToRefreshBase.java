/*
 * Wraps a scrollable view built by the subclass in a vertical LinearLayout, with a LoadingLayout
 * header above and a footer below; a ListView gets the header as its first header row instead.
 * Touch handling takes over a vertical drag once it passes the touch slop while the inner view
 * cannot scroll further in that direction. It then moves the pulled layout by half the finger
 * travel. Releasing at or beyond mRefreshHeight starts a refresh and calls whichever listener is
 * set, and onRefreshComplete resets both layouts so the next pull can begin.
 */
package com.gartelio.pulltorefresh;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gartelio.pulltorefresh.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的竖直容器：头部提示、可刷新的 View、底部提示。ListView 的头部提示放在列表的第一行
 * (所以列表位置从 1 起)。在顶部下拉或在底部上拉超过提示高度后松手即刷新，按 Mode 通知监听器；
 * onRefreshComplete 收起提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * permitsStart and permitsEnd decide which edge may be pulled; DISABLED permits neither.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** 旧名 */
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		boolean permitsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	private final LoadingLayout mHeaderLayout, mFooterLayout;
	/**
	 * mRefreshHeight is 60 dp in pixels and serves both as the release threshold and as the height
	 * passed when refreshing; mTouchSlop is the platform distance before a move counts as a drag.
	 */
	private final int mRefreshHeight, mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	/**
	 * True from startRefresh until onRefreshComplete; while it is set, checkPull starts no new
	 * pull and ACTION_DOWN is not consumed.
	 */
	private boolean mRefreshing;
	/** 正被拉动的提示，不在拉动时为 null */
	private LoadingLayout mPulled;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The abstract factory runs inside this constructor, so subclass field initialisers have
		// not run yet when createRefreshableView is called.
		mRefreshableView = createRefreshableView(context, attrs);
		// 布局的 id 和可见性属于容器
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(VISIBLE);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// As a non-selectable list header, the header scrolls with the list and shifts adapter
		// positions by one.
		if (mRefreshableView instanceof ListView) {
			((ListView) mRefreshableView).addHeaderView(mHeaderLayout, null, false);
		} else {
			// super.addView bypasses the override below, which would otherwise send the header
			// into the refreshable view.
			super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Zero height with weight 1 lets the wrapper fill the space the header and footer leave.
		super.addView(mRefreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 布局里写在容器中的子 View 放进可刷新的 View (如 ScrollView 的内容) */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	/** 放在可刷新 View 之上的 View (如未挂在布局里的空视图) */
	protected final void addToWrapper(View view) {
		mRefreshableViewWrapper.addView(view);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** 刷新时头部提示的高度；容器摆放好之前为 0 */
	public final int getHeaderSize() {
		return isLaidOut() ? mRefreshHeight : 0;
	}

	/**
	 * Returns a proxy that forwards each label, font and drawable setter to the header, the footer
	 * or both; choosing neither gives a proxy that does nothing.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();
		if (includeStart) {
			layouts.add(mHeaderLayout);
		}
		if (includeEnd) {
			layouts.add(mFooterLayout);
		}
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				for (LoadingLayout l : layouts) l.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				for (LoadingLayout l : layouts) l.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				for (LoadingLayout l : layouts) l.setReleaseLabel(label);
			}

			public void setTextTypeface(Typeface tf) {
				for (LoadingLayout l : layouts) l.setTextTypeface(tf);
			}

			public void setLoadingDrawable(Drawable drawable) {
				for (LoadingLayout l : layouts) l.setLoadingDrawable(drawable);
			}

			public void setLastUpdatedLabel(CharSequence label) {
				for (LoadingLayout l : layouts) l.setLastUpdatedLabel(label);
			}
		};
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		// Setting one listener kind clears the other, so startRefresh notifies at most one.
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * 显示刷新提示并通知监听器 (只允许上拉时在底部，否则在头部)。提示立刻出现，doScroll 不起作用。
	 */
	public final void setRefreshing(boolean doScroll) {
		// PULL_FROM_END refreshes at the footer; every other mode, DISABLED included, uses the
		// header.
		startRefresh(mMode != Mode.PULL_FROM_END);
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	private void startRefresh(boolean start) {
		// Set before the listener runs, so a listener that calls onRefreshComplete at once leaves
		// the view idle. OnRefreshListener gets one call for either edge, while OnRefreshListener2
		// gets the call for the edge being refreshed.
		mRefreshing = true;
		(start ? mHeaderLayout : mFooterLayout).refreshing(mRefreshHeight);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (start) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** 在顶部下拉或在底部上拉超过 touchSlop 时开始拉动 */
	private void checkPull(float dy) {
		if (mRefreshing) {
			return;
		}
		// dy is the finger's movement since ACTION_DOWN and is positive when moving down;
		// canScrollVertically(-1) returning false means the inner view is at its top, and
		// canScrollVertically(1) returning false means it is at its bottom.
		if (dy > mTouchSlop && mMode.permitsStart() && !mRefreshableView.canScrollVertically(-1)) {
			mPulled = mHeaderLayout;
		} else if (dy < -mTouchSlop && mMode.permitsEnd() && !mRefreshableView.canScrollVertically(1)) {
			mPulled = mFooterLayout;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Records the start on ACTION_DOWN and intercepts only once checkPull picks a layout;
		// until then events pass to the inner view so it scrolls normally.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPulled = null;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mPulled == null) {
			checkPull(event.getY() - mDownY);
		}
		return mPulled != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulled = null;
			// Claims touches that reach this view directly only when a pull is possible.
			return mMode != Mode.DISABLED && !mRefreshing;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			if (mPulled == null) {
				checkPull(dy);
			}
			if (mPulled != null) {
				// 阻尼：提示只跟手指走一半
				mPulled.pull(Math.max(0, (int) ((mPulled == mHeaderLayout ? dy : -dy) / 2)), mRefreshHeight);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulled != null) {
				// Example: at density 2 the threshold is 120 px, which takes 240 px of finger
				// travel because of the halving above.
				if (mPulled.getPullDistance() >= mRefreshHeight) {
					startRefresh(mPulled == mHeaderLayout);
				} else {
					mPulled.reset();
				}
				mPulled = null;
			}
			return true;
		}
		return false;
	}

}
