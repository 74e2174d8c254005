/*
 * Base class for scan-result handlers. It holds the activity and the parsed result, and leaves the
 * button count, button text, button action and title to subclasses.
 */
package com.alvino.tool.zxing;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * 扫码结果的处理：标题、按钮文字和按钮动作由子类按结果类型给出
 */
public abstract class ResultHandler {

	private final Activity activity;
	private final ParsedResult result;

	/**
	 * The constructors are package-private, so only classes in this package can extend it.
	 */
	ResultHandler(Activity activity, ParsedResult result) {
		this.activity = activity;
		this.result = result;
	}

	ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
		this(activity, result);
	}

	public ParsedResult getResult() {
		return result;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * The button methods take an index from 0 to getButtonCount() - 1, and text and title are
	 * returned as int resource ids.
	 */
	public abstract int getButtonCount();

	public abstract int getButtonText(int index);

	public abstract void handleButtonPress(int index);

	public abstract int getDisplayTitle();
}
