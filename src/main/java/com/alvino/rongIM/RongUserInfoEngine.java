/*
 * Fetches a user's profile by posting the uid and saved token to the server, and turns the JSON
 * reply into an SDK `UserInfo`. The single shared instance remembers the most recent parsed user.
 * `startEngine` can therefore return that user synchronously only if it matches the requested uid.
 * Every fresh outcome, success or failure, goes to the one registered listener, and failures are
 * reported as null.
 */
package com.alvino.rongIM;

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
    private Context context;
    private String userid;
    private UserInfo userInfo;

    private static RongUserInfoEngine instance;

    public static RongUserInfoEngine getInstance(Context context) {
        // The context from the first call is kept; contexts passed in later calls are ignored.
        if (instance == null) {
            instance = new RongUserInfoEngine(context);

        }
        return instance;
    }

    private RongUserInfoEngine(Context context){
        this.context = context;
    }
    public interface UserInfoListener {
        void onResult(UserInfo userInfo);
    }
    /**
     * Only one listener is held. If it is null, results are still parsed and stored but are not
     * reported.
     */
    private UserInfoListener mListener;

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

    public void setListener(UserInfoListener listener){
        this.mListener = listener;
    }

    /**
     * The request is asynchronous, so this returns the previous response's user only when it is
     * this uid's, else null. The fresh result arrives through the listener.
     */
    public UserInfo startEngine(String userid){
        // Records the most recent requested uid. The response callback does not read it back.
        setUserid(userid);
        RequestParams params = new RequestParams();
        params.put("flag", "16");
        params.put("uid", userid);
        params.put("token", Cfg.loadStr(context, "tokens", ""));
        // The base URL comes from the stored "regUrl" value and falls back to the string resource
        // when that value is unset.
        String registerUrl = Cfg.loadStr(context, "regUrl", context.getString(R.string.text_login_url));
        XutilsTool.Post(registerUrl + "/app/qwechat/a/qwechatv1.php?", params, new RequestDate(callBack));
        // This read happens before the response arrives, so it sees the previous response's user.
        UserInfo cached = getUserInfo();
        return (cached != null && TextUtils.equals(userid, cached.getUserId())) ? cached : null;
    }

    RequestListener callBack = new RequestListener() {
        @Override
        public void onSuccess(Object obj) {
            // An empty body reports null. A missing JSON key throws, is caught below, and also
            // reports null.
            if (!TextUtils.isEmpty(obj.toString())) {
                try {
                    JSONObject object = new JSONObject(obj.toString());
                    // The company name is appended only when it is non-empty and differs from the
                    // stored "ename". For example, uname "Li" with ename "A" and stored "B" gives
                    // "Li(A)"; if the stored value is also "A", the name is just "Li".
                    if (!TextUtils.isEmpty(object.getString("ename"))&&
                            !object.getString("ename").equals(Cfg.loadStr(context, "ename", ""))){
                        userInfo = new UserInfo(object.getString("uid"), object.getString("uname") + "(" + object.getString("ename") + ")",
                                Uri.parse(object.getString("picture")));
                    } else {
                        userInfo = new UserInfo(object.getString("uid"), object.getString("uname"),
                                Uri.parse(object.getString("picture")));
                    }
                    // `userInfo` is assigned before the listener is called, so a later
                    // `startEngine` call for the same uid returns it immediately.
                    if (mListener != null)
                        mListener.onResult(userInfo);
                } catch (Exception e) {
                    LogUtil.e("RongUser", e.toString());
                    if (mListener != null)
                        mListener.onResult(null);
                }
            } else if (mListener != null) {
                mListener.onResult(null);
            }
        }

        @Override
        public void onFailure(Object obj) {
            if (mListener != null)
                mListener.onResult(null);
        }
    };
}
