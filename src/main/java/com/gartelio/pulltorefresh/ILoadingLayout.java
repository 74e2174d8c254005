/*
 * Setters for a loading indicator's text, typeface and drawable, with separate labels for the
 * pull, release and refreshing stages.
 */
package com.gartelio.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

	public void setLoadingDrawable(Drawable drawable);

	/**
	 * 设置上次刷新时间
	 * 
	 * @param label
	 */
	void setLastUpdatedLabel(CharSequence label);

}
