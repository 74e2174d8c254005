/*
 * Base screen that reads the user's id, name and icon from the launching intent, then fetches a
 * token from the server for subclasses to use. A web or native token request runs through a
 * NetProcessTask with a progress dialog; on success it updates the money limit, stores the chosen
 * token in a static field, then calls the refreshUI hook that subclasses override. The user fields
 * must be set by onCreate before a token fetch, because the request sends them.
 */
package com.meltario.im.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.meltario.im.util.ReqApi;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.TokenVo;
import com.meltario.im.widget.ActionBarView;
import com.meltario.im.widget.CommonProgressDialog;

import java.math.BigDecimal;

public class BaseActivity extends Activity {
	public Context context;
	/**
	 * Static, so all instances of this class and its subclasses share it, and each successful
	 * fetch overwrites it, whether it was a web or a native token.
	 */
	public static String staticToken = "";
	public String userid, usericon = null, username;
	public ActionBarView actionBarView;
	/**
	 * Default limit, replaced only when the server returns a non-empty value.
	 */
	public float maxLimitMoney = 200f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		context = this;

		userid = getIntent().getStringExtra("user_id");
		username = getIntent().getStringExtra("user_name");
		usericon = getIntent().getStringExtra("user_icon");

	}
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void setClickable(View btn, boolean flag){
    	if(flag){
			// mutate() keeps the alpha change off other views that share this drawable's state;
			// 255 is opaque and 100 dims the disabled button.
			btn.getBackground().mutate().setAlpha(255);
    		btn.setEnabled(true);
    	}else{
			btn.getBackground().mutate().setAlpha(100);
    		btn.setEnabled(false);
    	}
	}

	/**
	 * Empty hook that runs after a successful token fetch.
	 */
	public void refreshUI(String token){};

	/**
	 * 金额数字转换
	 */
	public float floatValueByString(String temp) {
		float tValue=(float) 0.0;
		if(temp!=null){
			// For example "12.50" gives 12.5f and null gives 0; text that is not a number makes
			// BigDecimal throw NumberFormatException.
			BigDecimal temp2=new BigDecimal(temp);
			tValue=temp2.floatValue();
		}
		return tValue;
	}

	/**
	 * 拉取 web token
	 */
	public void getWebToken() {
		exeGetToken(true);
	}

	public void getNativeToken() {
		exeGetToken(false);
	}

	@SuppressWarnings("unchecked")
	private void exeGetToken(final boolean isWeb) {
		NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {

			@Override
			public Object doInBackground(int where, Object... prams) {
				return ReqApi.getToken(userid,username,usericon,isWeb);
			}

			@Override
			public void onPostExecute(int where, Object result) {
				// A null result also fails instanceof, so both a missing and an unexpected result
				// reach the generic failure toast.
				if (result != null && result instanceof TokenVo) {
					TokenVo temp = (TokenVo) result;
					if(temp.isSuc()){
						// The empty check keeps "" away from BigDecimal, which would throw.
						if(temp.maxLimitMoney!=null&&temp.maxLimitMoney.length()>0){
							maxLimitMoney = floatValueByString(temp.maxLimitMoney);
						}
						if(isWeb){
							staticToken = temp.webToken;
						}else {
							staticToken = temp.userToken;
						}
						refreshUI(staticToken);
					}else{
						// Shows the server's own failure message; the token and the limit stay
						// unchanged.
						Toast.makeText(context, temp.respmsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "服务器信息拉取失败", Toast.LENGTH_SHORT).show();
				}
			}

		}, new CommonProgressDialog(this));
		TaskUtils.excuteAsyncTask(task);
	}

}
