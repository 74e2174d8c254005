/*
 * Signs the user in with two requests: a first post of phone and password that returns a server
 * host plus uid, eid, pass and token, then a quick-login post to that host that returns profile,
 * app and configuration data. submit() sends the first request and, on an "ok" state, hands those
 * values to login(), which stores the session cookie, profile fields and flags, picks the chat
 * backend, registers push and opens the main tabs. Failures at either step become Message codes 1
 * to 4 posted to handler, which shows the matching dialog. The back key must be pressed twice
 * within two seconds to exit.
 */
package com.alvino.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.RegTipActivity;
import com.alvino.app.MyApplication;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppBean;
import com.alvino.model.UserBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.jalnelor.chatdemo.app.ChatConst;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpCookie;

import org.json.JSONObject;
import org.xutils.http.cookie.DbCookieStore;

public class LoginActivity extends BaseActivity {

    /**
     * Username and Password are read by submit() for the first request and are saved back only
     * after an "ok" response; Username also prefills the registration screen from the code-4
     * dialog.
     */
    private EditText Username, Password;
    private Button login, register,findpass;
    private ImageButton setAddress;
    /**
     * Holds the host from login() with a scheme added if it had none; it is assigned before the
     * second request is sent and read in that request's success callback to save "host".
     */
    private String Urlhost;

    /**
     * One listener serves all four buttons and dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login_address:
                    startActivity(new Intent(LoginActivity.this, SetAddressActivity.class));
                    break;
                case R.id.btn_Login_Submit:
                    // Only the username is checked, so an empty password is still sent; the
                    // keyboard is closed after the request has been started.
                    if (TextUtils.isEmpty(Username.getText().toString())) {
                        Toast.makeText(LoginActivity.this, getString(R.string.login_input_username), Toast.LENGTH_SHORT).show();
                    } else {
                        submit();
                        CloseKeyBoard();
                    }
                    break;
                case R.id.btn_Login_Registered:
                    startActivity(new Intent(LoginActivity.this, RegMsgActivity.class));
                    break;
                case R.id.btn_login_findpass:
                	startActivity(new Intent(LoginActivity.this, FindPassActivity.class));
                	break;
                default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 获得组建
        Username = (EditText) findViewById(R.id.et_Login_Name);
        Password = (EditText) findViewById(R.id.et_Login_PassWord);
        login = (Button) findViewById(R.id.btn_Login_Submit);
        register = (Button) findViewById(R.id.btn_Login_Registered);
        setAddress = (ImageButton) findViewById(R.id.btn_login_address);
        findpass = (Button) findViewById(R.id.btn_login_findpass);

        // 初始化登录信息
        Username.setText(Cfg.loadStr(this, "username", null));
        // Both fields are prefilled from the "username" and "password" values written after the
        // last successful first step, with null as the default when nothing was stored.
        Password.setText(Cfg.loadStr(this, "password", null));

        // Seeds "regUrl" with the string resource only when the stored value is empty or absent;
        // an existing value is left untouched.
        if (TextUtils.isEmpty(Cfg.loadStr(
                getApplicationContext(), "regUrl", ""))) {
            Cfg.saveStr(getApplicationContext(), "regUrl",
                    getString(R.string.text_login_url));
        }

        // 设置按钮监听
        login.setOnClickListener(clickListener);
        register.setOnClickListener(clickListener);
        setAddress.setOnClickListener(clickListener);
        findpass.setOnClickListener(clickListener);

    }

    /**
     * 触发登录操作
     */
    public void submit() {
        // The progress dialog opened here stays up across both requests; each outcome handled by
        // the two callbacks below dismisses it.
        DialogUtil.getInstance().showProgressDialog(LoginActivity.this,
        		getString(R.string.loading));

        RequestParams params = new RequestParams();
        params.put("phone", Username.getText().toString().trim());// 手机
        params.put("password", Password.getText().toString().trim());// 密码
        // "flag" and "device_type" are always sent as "1"; device name and app version come from
        // UtilsTool.
        params.put("flag", "1");
        params.put("device_type", "1"); // 客户端类型
        params.put("device", UtilsTool.getDevice());// 设备名称
        params.put("android", UtilsTool.getVersionName(getApplicationContext()));// 客户端版本

        String url = "/app/login/a/loginv1.php";
        // Unlike login(), which passes a full URL and a uid, this first request passes only the
        // path and an empty uid.
        RequestPost_Reg(url, "", params, new RequestDate(
                new RequestListener() {

                    @Override
                    public void onSuccess(Object responseObj) {
                        // Walks every cookie in the xUtils cookie store and saves a PHPSESSID
                        // value as "loginsession"; this runs before the state check, so it is
                        // stored even for error responses, and if several PHPSESSID cookies exist
                        // the last one iterated wins.
                        for (HttpCookie cookie : DbCookieStore.INSTANCE
                                .getCookies()) {
                            if ("PHPSESSID".equals(cookie.getName())) {
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(),
                                        "loginsession", cookie.getValue());
                            }
                        }
                        // Any JSONException, such as a non-JSON body or a missing "state",
                        // "token", "uid" or "msg" key, lands in the catch below and shows the
                        // generic upload error.
                        try {
                            JSONObject ch = new JSONObject(responseObj.toString());
                            // State mapping: "ok" continues to login(), "2" is a wrong password,
                            // "3" carries a uid for creating an enterprise, "4" is an unregistered
                            // phone, and anything else shows the server's "msg".
                            if (ch.getString("state").equals("ok")) {
                                // Saved as typed, untrimmed, although trimmed values were sent in
                                // the request.
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(),
                                        "username", Username.getText().toString());
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(),
                                        "password", Password.getText().toString());
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(), "tokens",
                                        ch.getString("token"));

                                // "host_http" is preferred when present; otherwise "host" is used,
                                // and login() adds a scheme if the value lacks one.
                                if (ch.has("host_http")) {
                                    login(ch.getString("host_http"),
                                            ch.getString("uid"),
                                            ch.getString("eid"),
                                            ch.getString("pass"),
                                            ch.getString("token"));
                                } else {
                                    login(ch.getString("host"),
                                            ch.getString("uid"),
                                            ch.getString("eid"),
                                            ch.getString("pass"),
                                            ch.getString("token"));
                                }
                            } else if (ch.getString("state").equals("2")) {
                                // The dialog is dismissed here because no second request follows
                                // on these branches.
                                DialogUtil.getInstance().dismissProgressDialog();
                                handler.obtainMessage(
                                        2,
                                        getResources().getString(
                                                R.string.err_passerr))
                                        .sendToTarget();
                            } else if (ch.getString("state").equals("3")) {
                                DialogUtil.getInstance().dismissProgressDialog();
                                // Code 3 carries the uid rather than display text, because the
                                // handler needs it for the enterprise-creation intent.
                                handler.obtainMessage(3, ch.getString("uid"))
                                        .sendToTarget();
                            } else if (ch.getString("state").equals("4")) {
                                DialogUtil.getInstance().dismissProgressDialog();
                                handler.obtainMessage(
                                        4,
                                        getResources().getString(
                                                R.string.err_unuser))
                                        .sendToTarget();
                            } else {
                                DialogUtil.getInstance().dismissProgressDialog();
                                // The text comes from the server's "msg"; if that key is absent
                                // getString throws and the catch shows the generic error instead.
                                handler.obtainMessage(1, ch.getString("msg"))
                                        .sendToTarget();
                            }
                        } catch (Exception e) {
                            DialogUtil.getInstance().dismissProgressDialog();
                            handler.obtainMessage(1,
                                    getString(R.string.err_msg_upload))
                                    .sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        // Request-level failures of the first step always show the same generic
                        // upload error.
                        DialogUtil.getInstance().dismissProgressDialog();
                        handler.obtainMessage(1, getString(R.string.err_msg_upload)).sendToTarget();
                    }
                }));

    }

    /**
     * A Handler built with no Looper binds to the thread that creates the activity, the main
     * thread, so the dialogs below are shown on the UI thread whichever thread posts the message.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 1 and 2 show a single-button dialog with the message text, differing only in
            // button label; 3 and 4 show two-button dialogs.
            if (msg.what == 1) {
                MyDialogTool.showSigleDialog(LoginActivity.this, msg.obj.toString(), getString(R.string.text_cancel), false);
            } else if (msg.what == 2) {
                MyDialogTool.showSigleDialog(LoginActivity.this, msg.obj.toString(), "重新输入", false);
            } else if (msg.what == 3) {
                // Copied into a final local so the anonymous callback can put it in the intent.
                final String uid = msg.obj.toString();
                MyDialogTool.showCustomDialog(LoginActivity.this,getString(R.string.err_uncomp),"创建企业",getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        //创建企业
                        Intent intent = new Intent(LoginActivity.this,RegTipActivity.class);
                        // The enterprise-creation screen receives type "create", the uid from the
                        // server and an ename of "0".
                        intent.putExtra("type", "create");
                        intent.putExtra("uid", uid);
                        intent.putExtra("ename", "0");
                        startActivity(intent);
                    }

                    @Override
                    public void setOnCancelListener() {
                    }
                });
            } else if (msg.what == 4) {
                // The labels are passed as cancel text first and "立即注册" second, and the
                // registration intent is started from setOnCancelListener, so the second button
                // opens registration while the first does nothing.
                MyDialogTool.showCustomDialog(LoginActivity.this,msg.obj.toString(),getString(R.string.text_cancel),"立即注册", new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                    }

                    @Override
                    public void setOnCancelListener() {
                        Intent intent = new Intent(LoginActivity.this,RegMsgActivity.class);
                        // The trimmed phone is passed so the registration screen can start with it
                        // filled in.
                        intent.putExtra("phone",Username.getText().toString().trim());
                        startActivity(intent);
                    }
                });
            }
        }
    };

    /**
     * 开始登录服务器
     */
    public void login(String host, String uid, String eid, final String pass,
                      final String token) {
        // pass and token are final because the success callback reads pass to save it.
        RequestParams params = new RequestParams();
        params.put("host", host);// 网址
        params.put("token", token);
        params.put("eid", eid);// 企业
        params.put("pass", pass);// 用户密码
        params.put("device_type", "1"); // 客户端类型
        params.put("device", UtilsTool.getDevice());// 设备名称
        params.put("android", UtilsTool.getVersionName(getApplicationContext()));// 客户端版本

        if (host.startsWith("http") || host.startsWith("https")) {
            Urlhost = host;
        } else {
            Urlhost = "https://" + host;
        }
        String url = "/app/login/a/quick_loginv1.php";// 登录
        // Posts to the full URL built from the normalized host, passing uid alongside the params.
        RequestPost(Urlhost + url, uid, params, new RequestDate(
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        // The PHPSESSID from this second host is saved as "session" and in
                        // MyApplication.session, separate from the "loginsession" value kept by
                        // submit().
                        for (HttpCookie cookie : DbCookieStore.INSTANCE
                                .getCookies()) {
                            // 检测SESSIONID
                            if ("PHPSESSID".equals(cookie.getName())) {
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(),
                                        "session", cookie.getValue());
                                MyApplication.session = cookie.getValue();
                            }
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(responseObj
                                    .toString());
                            // This endpoint signals success with "1", not the "ok" used by the
                            // first step.
                            if (jsonObject.getString("state").equals("1")) {
                                // These values are written before user_info, app_info and
                                // other_info are parsed, so if a later parse throws they remain
                                // saved while the error dialog is shown.
                                Cfg.saveBool(LoginActivity.this
                                        .getApplicationContext(), "login", true);
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(), "pass",
                                        pass);
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(), "host",
                                        Urlhost);
                                UserBean userBean = JSON.parseObject(
                                        jsonObject.getJSONObject("user_info")
                                                .toString(), UserBean.class);

                                // 个人信息全部存入缓存
                                ACache.get(LoginActivity.this
                                        .getApplicationContext()).put(
                                        "userBean", userBean);
                                // 更新应用信息缓存
                                AppBean appBean = JSON
                                        .parseObject(jsonObject.getJSONObject(
                                                        "app_info").toString(),
                                                AppBean.class);
                                // The cached app bean is removed before the new one is put under
                                // the same key.
                                ACache.get(getApplicationContext())
                                        .remove("appBean");
                                ACache.get(getApplicationContext()).put(
                                        "appBean", appBean);
                                // 写入缓存内容
                                Cfg.saveStr(LoginActivity.this
                                        .getApplicationContext(), "uid",
                                        userBean.getUid());
                                // Each profile field from UserBean is written under its own key so
                                // other screens can read it without the cached bean.
                                Cfg.saveStr(LoginActivity.this
                                        .getApplicationContext(), "eid",
                                        userBean.getEid());
                                Cfg.saveStr(LoginActivity.this
                                        .getApplicationContext(), "name",
                                        userBean.getName());
                                Cfg.saveStr(LoginActivity.this
                                        .getApplicationContext(), "ename",
                                        userBean.getEname());
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(), "pname",
                                        userBean.getPname());
                                Cfg.saveStr(LoginActivity.this
                                        .getApplicationContext(), "pid",
                                        userBean.getPid());
                                Cfg.saveStr(LoginActivity.this
                                        .getApplicationContext(), "did",
                                        userBean.getDid());
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(), "avatar",
                                        userBean.getAvatar());
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(),
                                        "is_admin", userBean.getIs_admin());
                                Cfg.saveStr(LoginActivity.this
                                        .getApplicationContext(), "sign",
                                        userBean.getSign());
                                Cfg.saveStr(LoginActivity.this
                                        .getApplicationContext(), "td_oaid",
                                        userBean.getTd_oaid());
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(), "td_url",
                                        userBean.getTd_url());
                                Cfg.saveStr(LoginActivity.this
                                                .getApplicationContext(),
                                        "server_word", userBean.getServer_word());

                                // other_info is required, since getJSONObject throws when it is
                                // absent and sends control to the catch; the optional keys inside
                                // are only written when present, so values from an earlier login
                                // stay otherwise.
                                JSONObject checknewjson = jsonObject.getJSONObject("other_info");
                                if (checknewjson.has("app_title")) {
                                    Cfg.saveStr(
                                            LoginActivity.this.getApplicationContext(),
                                            "app_title",
                                            checknewjson.getString("app_title")
                                    );
                                }
                                if (checknewjson.has("logo_img")) {
                                    Cfg.saveStr(
                                            LoginActivity.this.getApplicationContext(),
                                            "logo_img",
                                            checknewjson.getString("logo_img")
                                    );
                                }
                                // A token here overwrites the "tokens" value saved after the first
                                // step.
                                if (checknewjson.has("token")) {
                                    Cfg.saveStr(
                                            LoginActivity.this.getApplicationContext(),
                                            "tokens",
                                            checknewjson.getString("token")
                                    );
                                }
                                // The built-in IM is used when softtype is "1", or when chat_type
                                // is present and is not "rongyun"; e.g. softtype absent and
                                // chat_type "rongyun" selects the RongCloud branch, as does having
                                // neither key.
                                if ((checknewjson.has("softtype") && checknewjson.getString("softtype").equals("1")) || (checknewjson.has("chat_type") && !checknewjson.getString("chat_type").equals("rongyun"))) {
                                    //启动即时通讯
                                    ChatConst.isUseIM = true;
                                    // These values are copied into ChatConst before the chat host
                                    // is worked out below.
                                    ChatConst.username = userBean.getName();
                                    ChatConst.uid = userBean.getUid();
                                    ChatConst.eid = userBean.getEid();
                                    // Reads back the "host" value saved above, which is the
                                    // normalized Urlhost.
                                    ChatConst.host = Cfg.loadStr(LoginActivity.this.getApplicationContext(), "host", "");
                                    ChatConst.avatar = userBean.getAvatar();
                                    // A server-supplied gim_path wins; otherwise the chat host is
                                    // derived from the login host.
                                    if (checknewjson.has("gim_path")) {
                                        ChatConst.XMPP_HOSTOUT = checknewjson.getString("gim_path");
                                    } else {
                                        // This local shadows the field but holds the same value,
                                        // read from the saved "host".
                                        String Urlhost = Cfg.loadStr(LoginActivity.this.getApplicationContext(), "host", "");
                                        if (Urlhost.contains("http://") || Urlhost.contains("https://")) {
                                            Urlhost = Urlhost.replace("http://", "").replace("https://", "");
                                        }
                                        if (Urlhost.contains(":")) {
                                            ChatConst.XMPP_HOSTOUT = Urlhost.substring(0, Urlhost.indexOf(":"));
                                        } else {
                                            ChatConst.XMPP_HOSTOUT = Urlhost;
                                        }
                                    }
                                } else {
                                    ChatConst.isUseIM = false;
                                    // 融云: 当前用户
                                    RongCloudEvent.getInstance().upDataUserInfo(userBean.getUid(), userBean.getName(), userBean.getAvatar());
                                }

                                // The stored flag is inverted: softtype "1" saves false, while an
                                // absent key or any other value saves true.
                                if (checknewjson.has("softtype") && checknewjson.getString("softtype").equals("1")) {
                                    Cfg.saveBool(LoginActivity.this.getApplicationContext(), "softtype", false);
                                } else {
                                    Cfg.saveBool(LoginActivity.this.getApplicationContext(), "softtype", true);
                                }
                                // Advertisement fields are copied to differently named keys:
                                // activety_id to "adid", activety_img to "adimg", activety_url to
                                // "adcontent".
                                if (checknewjson.has("guanggao_info")) {
                                    JSONObject object = checknewjson.getJSONObject("guanggao_info");
                                    if (object.has("activety_id")) {
                                        Cfg.saveStr(LoginActivity.this.getApplicationContext(), "adid", object.getString("activety_id"));
                                    }
                                    if (object.has("activety_img")) {
                                        Cfg.saveStr(LoginActivity.this.getApplicationContext(), "adimg", object.getString("activety_img"));
                                    }
                                    if (object.has("activety_url")) {
                                        Cfg.saveStr(LoginActivity.this.getApplicationContext(), "adcontent", object.getString("activety_url"));
                                    }
                                    if (object.has("title")) {
                                        Cfg.saveStr(LoginActivity.this.getApplicationContext(), "title", object.getString("title"));
                                    }
                                    if (object.has("remark")) {
                                        Cfg.saveStr(LoginActivity.this.getApplicationContext(), "remark", object.getString("remark"));
                                    }
                                }
                                if (checknewjson.has("award_version")) {
                                    Cfg.saveStr(LoginActivity.this.getApplicationContext(), "award_version", checknewjson.getString("award_version"));
                                }
                                if (checknewjson.has("end_time")) {
                                    Cfg.saveStr(LoginActivity.this.getApplicationContext(), "end_time", checknewjson.getString("end_time"));
                                }
                                if (checknewjson.has("remaining")) {
                                    Cfg.saveStr(LoginActivity.this.getApplicationContext(), "remaining", checknewjson.getString("remaining"));
                                }
                                // 注册第三方推送服务
                                MyApplication.RegisterPush(userBean.getUid());
                                // Order matters: the main tabs are started first, then the dialog
                                // is dismissed and this activity is finished through AppManager.
                                startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
                                DialogUtil.getInstance().dismissProgressDialog();
                                AppManager.getAppManager().finishActivity(
                                        LoginActivity.this);

                            } else {
                                // Any state other than "1" shows the generic error; the response's
                                // own message is not used.
                                DialogUtil.getInstance().dismissProgressDialog();
                                handler.obtainMessage(1, getString(R.string.err_msg_upload)).sendToTarget();
                            }
                        } catch (Exception e1) {
                            DialogUtil.getInstance().dismissProgressDialog();
                            handler.obtainMessage(1, getString(R.string.err_msg_upload)).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        handler.obtainMessage(1, getString(R.string.err_msg_upload)).sendToTarget();
                    }
                }));
    }

    // ---------友盟--------------
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so Umeng analytics sees each visible period of this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only back-key ACTION_DOWN events are handled here; every other key or action goes to the
        // superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // E.g. a press at 10000 ms with exitTime 0 shows the toast and sets exitTime to 10000;
            // a second press at 11500 ms is 1500 ms later, not over 2000, so the app exits.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast toast = Toast.makeText(getApplicationContext(),
                        getString(R.string.text_exit),
                        Toast.LENGTH_SHORT);
                toast.show();
                exitTime = System.currentTimeMillis();
            } else {
                // The kill is reported to Umeng before AppManager exits the app, and returning
                // true consumes the event.
                MobclickAgent.onKillProcess(LoginActivity.this);
                AppManager.getAppManager().AppExit(this);
                flag = true;
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
