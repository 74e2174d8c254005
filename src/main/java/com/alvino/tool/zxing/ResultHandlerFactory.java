/*
 * Chooses a handler for a decoded scan. ResultParser classifies the raw result; URI results get a
 * URIResultHandler, and every other type gets a DefaultResultHandler, which also receives the raw
 * result.
 */
package com.alvino.tool.zxing;

import com.alvino.ui.gapp.QRCaptureActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {

	/**
	 * The constructor is private, so the class offers only its static factory.
	 */
	private ResultHandlerFactory() {
	}

	public static ResultHandler makeResultHandler(QRCaptureActivity activity,
			Result rawResult) {
		ParsedResult result = parseResult(rawResult);
		ResultHandler resultHandler;
		switch (result.getType()) {

		case URI:
			resultHandler = new URIResultHandler(activity, result);
			break;
		default:
			resultHandler = new DefaultResultHandler(activity, result, rawResult);

		}
		return resultHandler;
	}

	private static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}

}
