/*
 * Handles a web-address scan result with a single button. The button opens the address in whatever
 * app handles ACTION_VIEW for it, or shows a toast when no app does.
 */
package com.alvino.tool.zxing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alvino.R;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.URIParsedResult;

/**
 * 网址结果：一个按钮，用浏览器打开
 */
public final class URIResultHandler extends ResultHandler {

	public URIResultHandler(Activity activity, ParsedResult result) {
		super(activity, result);
	}

	@Override
	public int getButtonCount() {
		return 1;
	}

	@Override
	public int getButtonText(int index) {
		// Only one button exists, so index is ignored.
		return R.string.button_1;
	}

	@Override
	public void handleButtonPress(int index) {
		// This assumes the result passed in was a URIParsedResult; any other ParsedResult fails
		// this cast.
		String uri = ((URIParsedResult) getResult()).getURI();
		try {
			// startActivity throws ActivityNotFoundException when no installed app can view the
			// URI, and the catch turns that into a toast instead of a crash.
			getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getActivity(), "没有可以打开此网址的应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getDisplayTitle() {
		return R.string.button_3;
	}
}
