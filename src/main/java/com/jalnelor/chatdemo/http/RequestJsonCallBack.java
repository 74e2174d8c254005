/*
 * Turns an xUtils String reply into a listener call. With no target class the raw text is passed
 * on; otherwise fastjson parses it into that class. Errors become a RequestException whose code
 * tells the stage: a transport error or null reply, a parse that yields null, or any exception
 * thrown while parsing or inside the listener. A cancelled request notifies the listener of
 * nothing.
 */
package com.jalnelor.chatdemo.http;

import com.alibaba.fastjson.JSON;
import com.alvino.utils.LogUtil;

import org.xutils.common.Callback;

public class RequestJsonCallBack implements Callback.CommonCallback<String>{
	  private RequestListener   mListener;
	  private Class<?> mClass;
	  /**
	   * Error codes passed in RequestException: -1 for a transport error or null reply, -2 when
	   * parsing returns null, -3 when an exception is thrown.
	   */
	  protected final int NETWORK_ERROR = -1;
	  protected final int JSON_ERROR = -2;
	  protected final int OTHER_ERROR = -3;
	 public RequestJsonCallBack(RequestDate handle) {
		 mListener = handle.mListener;
		 mClass = handle.mClass;
	 }
	@Override
	public void onCancelled(Callback.CancelledException cex) {		
	}

	/**
	 * Every error, whether it is an HTTP status or not, reaches the listener as NETWORK_ERROR; the
	 * exception text appears only in the log.
	 */
	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		LogUtil.e("Json_CallBack","NETWORK_ERROR_"+ ex.toString());
		if(ex instanceof org.xutils.ex.HttpException){ //网络错误
			org.xutils.ex.HttpException httpEx = (org.xutils.ex.HttpException)ex;
			int errorCode = httpEx.getCode();
			String errorMsg = httpEx.getMessage();
			String result = httpEx.getResult();
		}		
		mListener.onFailure(new RequestException(NETWORK_ERROR));
	}

	@Override
	public void onFinished() {		
	}

	@Override
	public void onSuccess(String result) {
		LogUtil.e("Json_CallBack",result);
		handleResponse(result);
	}
	private void handleResponse(Object responseObj) {
		if (null == responseObj) {
			LogUtil.e("Json_CallBack","_NETWORK_ERROR");
			mListener.onFailure(new RequestException(NETWORK_ERROR));
			return;
		}
		// Exceptions thrown by the listener's own onSuccess are also caught here, so the same
		// listener then gets onFailure with OTHER_ERROR.
		try {
			if(mClass == null){
				     mListener.onSuccess(responseObj.toString());				
			}else{
					Object obj = JSON.parseObject(responseObj.toString(), mClass);
					if (obj != null) {
						    mListener.onSuccess(obj);
					} else {
							LogUtil.e("Json_CallBack","_JSON_ERROR");
							mListener.onFailure(new RequestException(JSON_ERROR));
					}
			}
		} catch (Exception e) {
			LogUtil.e("Json_CallBack","_OTHER_ERROR");
			mListener.onFailure(new RequestException(OTHER_ERROR));
		}
	}

}
