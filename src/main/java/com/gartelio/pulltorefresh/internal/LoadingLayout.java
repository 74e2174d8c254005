/*
 * A TextView serves as the pull indicator: its height follows the pull distance, and its text
 * switches between the pull, release and refreshing labels. pull sets both the height and the
 * label, and refreshing and reset are built on top of it. When a last-updated label is set, show
 * appends it on a second line.
 */
package com.gartelio.pulltorefresh.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.gartelio.pulltorefresh.ILoadingLayout;

/**
 * 头部/底部的刷新提示：不拉时高度为 0，拉动时随手指变高，刷新时停在固定高度。
 */
public class LoadingLayout extends TextView implements ILoadingLayout {

	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel, mLastUpdatedLabel;
	private int mPullDistance;

	public LoadingLayout(Context context, boolean start) {
		super(context);
		// start chooses the header wording (pull down) or the footer wording (pull up). The
		// refreshing label is the same for both.
		mPullLabel = start ? "下拉刷新..." : "上拉加载...";
		mReleaseLabel = start ? "放开刷新..." : "放开加载...";
		mRefreshingLabel = "正在载入...";
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		reset();
	}

	/** 拉动了 distance 像素，到 threshold 时提示松开 */
	public void pull(int distance, int threshold) {
		mPullDistance = distance;
		setHeight(distance);
		show(distance >= threshold ? mReleaseLabel : mPullLabel);
	}

	public int getPullDistance() {
		return mPullDistance;
	}

	public void refreshing(int height) {
		// Passing height as both distance and threshold makes the release check true. The
		// refreshing label then overwrites that text.
		pull(height, height);
		show(mRefreshingLabel);
	}

	public void reset() {
		// A threshold of 1 keeps a distance of 0 below it, so after a reset the pull label shows
		// at zero height.
		pull(0, 1);
	}

	private void show(CharSequence label) {
		setText(mLastUpdatedLabel == null ? label : label + "\n" + mLastUpdatedLabel);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
	}

}
