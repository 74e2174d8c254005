/*
 * Sends POST requests through xUtils HttpUtils, building the full URL from a base read out of Cfg
 * plus the caller's path. Both entry points go through post, which adds uid, token and app version
 * to the caller's params before sending. The response arrives through the given callback.
 */
package com.alvino.utils;

import android.content.Context;

import com.alvino.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 旧版（xUtils 2）网络请求：executePostRequest 发往本地保存的 host，registerRequest 发往注册地址 regUrl，
 * 均带上 uid、token 与客户端版本
 */
public class BaseService {

	protected Context mContext;
	/**
	 * The timeout is in milliseconds, so 60 * 1000 is one minute.
	 */
	private HttpUtils http = new HttpUtils(60 * 1000);

	public BaseService(Context context) {
		mContext = context;
	}

	public void executePostRequest(String url, RequestParams params, RequestCallBack<String> callBack) {
		// With no saved host, the base is empty and url is sent exactly as given.
		post(Cfg.loadStr(mContext, "host", "") + url, params, callBack);
	}

	public void registerRequest(String url, RequestParams params, RequestCallBack<String> callBack) {
		post(Cfg.loadStr(mContext, "regUrl", mContext.getString(R.string.text_login_url)) + url, params, callBack);
	}

	private void post(String url, RequestParams params, RequestCallBack<String> callBack) {
		// The values are added to the caller's RequestParams object itself. The token is read from
		// the Cfg key "tokens".
		params.addBodyParameter("uid", Cfg.loadStr(mContext, "uid", ""));
		params.addBodyParameter("token", Cfg.loadStr(mContext, "tokens", ""));
		params.addBodyParameter("android_version", UtilsTool.getVersionName(mContext));
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
