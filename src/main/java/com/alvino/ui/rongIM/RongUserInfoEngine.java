/*
 * Looks up one user's profile on the app server and hands it to a single registered listener.
 * startEngine posts the uid together with a token and a base URL from saved settings. The response
 * callback builds a UserInfo, keeps it as the latest result and passes it to the listener; a
 * failed request passes null instead. One shared instance holds the last requested uid and the
 * last result between calls.
 */
package com.alvino.ui.rongIM;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.http.XutilsTool;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;

import io.rong.imlib.model.UserInfo;

import org.json.JSONObject;

public class RongUserInfoEngine {
	/**
	 * Created lazily on the first getInstance call; later calls ignore their context argument.
	 */
	private static RongUserInfoEngine instance;
	private Context context;

	private String userid;
	private UserInfo userInfo;

	private UserInfoListener mListener;

	public static RongUserInfoEngine getInstance(Context context) {

		if (instance == null) {
			instance = new RongUserInfoEngine(context);
		}

		return instance;
	}
	
	private RongUserInfoEngine(Context context) {
		this.context = context;
	}
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setListener(UserInfoListener listener) {
		mListener = listener;
	}
	
	public interface UserInfoListener {
		void onResult(UserInfo user);
	}
	
	public UserInfo startEngine(String userid) {
		setUserid(userid);
		RequestParams params = new RequestParams();
		params.put("flag","16");
		params.put("uid",userid);
		params.put("token", Cfg.loadStr(context, "tokens", ""));
		// The base URL comes from the saved "regUrl" setting and falls back to the login URL
		// string resource when none is stored.
		String registerUrl = Cfg.loadStr(context, "regUrl", context.getString(R.string.text_login_url));
		XutilsTool.Post(registerUrl + "/app/qwechat/a/qwechatv1.php?",params, new RequestDate(callBack));
		// The request is sent asynchronously, and this returns the userInfo left by the last
		// completed request only when it belongs to this uid; otherwise null, and the result
		// arrives through the listener.
		UserInfo cached = getUserInfo();
		return (cached != null && TextUtils.equals(userid, cached.getUserId())) ? cached : null;
	}

	RequestListener callBack=new RequestListener() {
		@Override
		public void onSuccess(Object responseObj) {
			// An empty response body does nothing: the listener is not called and userInfo is
			// unchanged.
			boolean empty = TextUtils.isEmpty(responseObj.toString());
			try{
				if (!empty) {
					JSONObject jsonObject = new JSONObject(responseObj.toString());
					// When the response carries an ename that differs from the one saved locally,
					// it is appended in brackets: uname "A" with ename "B" gives "A(B)". An empty
					// or matching ename leaves the plain name.
					if(!TextUtils.isEmpty(jsonObject.getString("ename"))&&!jsonObject.getString("ename").equals(Cfg.loadStr(context,"ename", ""))){
						userInfo = new UserInfo(jsonObject.getString("uid"),jsonObject.getString("uname")+"("+jsonObject.getString("ename")+")",Uri.parse(jsonObject.getString("picture")));
					}else{
						userInfo = new UserInfo(jsonObject.getString("uid"),jsonObject.getString("uname"),Uri.parse(jsonObject.getString("picture")));
					}
					if(mListener != null) {
						mListener.onResult(userInfo);
					}
				}
			}catch (Exception e){
				// A missing key or malformed JSON lands here; it is only logged, and the listener
				// is not called.
				LogUtil.e("RongUser",e.toString());
			}

		}

		@Override
		public void onFailure(Object reasonObj) {
			// On failure the listener receives null, so it can tell that no result arrived.
			if (mListener != null){
				mListener.onResult(null);
			}

		}
	};

}
