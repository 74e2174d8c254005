/*
 * Receives an xUtils string response, logs it and hands it to the request's listener, either as
 * the raw text or parsed by fastjson into the requested class. Every failure reaches the listener
 * through onFailure with a RequestException holding one of three negative codes.
 */
package com.alvino.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public class RequestJsonCallBack implements Callback.CommonCallback<String> {

	private RequestListener mListener;
	private Class<?> mClass;
	protected final int NETWORK_ERROR = -1; //网络错误
	protected final int JSON_ERROR = -2; //json解析错误
	protected final int OTHER_ERROR = -3; //其它错误

	public RequestJsonCallBack(RequestDate handle) {

		mListener = handle.mListener;
		mClass = handle.mClass;
	}

	@Override
	public void onSuccess(String result) {

		Log.e("Json_CallBack", result);
		if (mListener != null) {
			handleResponse(result);
		}
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		Log.e("Json_CallBack", "链接失败——" + ex.toString());
		// HTTP errors only add their status code, message and body to the log; the listener still
		// gets NETWORK_ERROR like any other error.
		if (ex instanceof HttpException) {
			HttpException httpEx = (HttpException) ex;
			int responseCode = httpEx.getCode();
			String responseMsg = httpEx.getMessage();
			String errorResult = httpEx.getResult();
			Log.e("Json_CallBack", "链接失败_网络错误——"+responseCode+"/"+responseMsg+"/"+errorResult);
		}

		if (mListener != null) {
			mListener.onFailure(new RequestException(NETWORK_ERROR));
		}
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}

	private void handleResponse(Object responseObj) {
		if (responseObj == null) {
			Log.e("Json_CallBack", "_NETWORK_ERROR");
			mListener.onFailure(new RequestException(NETWORK_ERROR));
		} else {
			// The catch also covers exceptions thrown from the listener's own onSuccess, which are
			// then reported as OTHER_ERROR.
			try {
				if (mClass == null) {
					mListener.onSuccess(responseObj.toString());
				} else {
					// A parse result of null is reported as JSON_ERROR, while a parse that throws
					// ends up as OTHER_ERROR.
					Object obj = JSON.parseObject(responseObj.toString(), mClass);
					if (obj != null) {
						mListener.onSuccess(obj);
					} else {
						Log.e("Json_CallBack", "_JSON_ERROR");
						mListener.onFailure(new RequestException(JSON_ERROR));
					}
				}

			} catch (Exception e) {
				Log.e("Json_CallBack", "OTHER_ERROR_" + e.getClass() + "---" + e.getMessage());
				mListener.onFailure(new RequestException(OTHER_ERROR));
			}
		}
	}

}
