/*
 * Wraps xUtils HTTP calls: each method builds request parameters from a URL and the caller's map,
 * starts the request and returns a handle for cancelling it. Results flow back through
 * RequestJsonCallBack, except for downloads, which use RequestFileCallBack.
 */
package com.alvino.http;

import java.io.File;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.x;

public class XutilsTool {

	/* 基于xUtils框架的网络请求封装类 */

	private static SSLContext s_sSLContext = null;

	// get方法 通用
	public static <T> Callback.Cancelable Get(String url, final RequestDate callback) {
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
		return x.http().get(params, new RequestJsonCallBack(callback));
	}

	// post方法 通用
	public static <T> Callback.Cancelable Post(String url, RequestParams xparams, final RequestDate callback) {
		// 设置请求参数
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
		// Connections wait up to 60 seconds (60 * 1000 ms), and a retry count of 0 means a failed
		// post is not resent.
		params.setConnectTimeout(60 * 1000);
		params.setMaxRetryCount(0);
		if (xparams != null) {
			for (Map.Entry<String, Object> entry : xparams.JsonParams.entrySet()) {
				params.addParameter(entry.getKey(), entry.getValue());
				// A file among the parameters goes as form data (xUtils 3 sends only a lone file as
				// the whole body).
				if (entry.getValue() instanceof File) {
					params.setMultipart(true);
				}
			}
		}
		return x.http().post(params, new RequestJsonCallBack(callback));
	}

	// 文件上传 通用
	public static <T> Callback.Cancelable UpLoadFile(String url, RequestParams xparams, final RequestDate callback) {
		// 设置请求参数
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
		if (xparams != null) {
			for (Map.Entry<String, Object> entry : xparams.JsonParams.entrySet()) {
				if (entry.getValue() instanceof File) {
					params.addBodyParameter(entry.getKey(), new File(entry.getValue().toString()));
				} else {
					// Values that are neither File nor String throw ClassCastException here.
					params.addBodyParameter(entry.getKey(), (String) entry.getValue());
				}
			}
		}
		// Uploads are always multipart, even when the map holds no file.
		params.setMultipart(true);
		return x.http().post(params, new RequestJsonCallBack(callback));
	}

	// 文件下载，带进度 通用
	public static <T> Callback.Cancelable DownLoadFile(String url, String filePath, final RequestDate callback) {
		// 设置请求参数
		org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
		// With auto resume, a partial file at filePath lets the download continue rather than
		// restart; the callback's listener must be a RequestFileListener.
		params.setAutoResume(true);
		params.setSaveFilePath(filePath);
		return x.http().get(params, new RequestFileCallBack(callback, filePath));
	}
}
