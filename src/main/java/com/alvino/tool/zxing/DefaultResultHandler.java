/*
 * Handles scan results that are not URIs. It offers one button, labelled button_2, whose press
 * briefly toasts the parsed result's display text whatever the index. The result is titled with
 * button_3.
 */
package com.alvino.tool.zxing;

import android.app.Activity;
import android.widget.Toast;

import com.alvino.R;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public class DefaultResultHandler extends ResultHandler {

	public DefaultResultHandler(Activity activity, ParsedResult result,
								Result rawResult) {
		super(activity, result, rawResult);
	}

	@Override
	public int getButtonCount() {
		return 1;
	}

	@Override
	public int getButtonText(int index) {
		return R.string.button_2;
	}

	@Override
	public void handleButtonPress(int index) {
		Toast.makeText(getActivity(), getResult().getDisplayResult(),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public int getDisplayTitle() {
		return R.string.button_3;
	}
}
