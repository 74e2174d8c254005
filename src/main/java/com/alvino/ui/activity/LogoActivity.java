/*
 * Runs the launch screen. The logo scale-in starts once the window first gains focus, and when it
 * ends it asks for storage and fine-location permission under request code 100. A grant leads to a
 * network check and a version query, whose reply can show an update dialog. Otherwise the flow
 * goes on to the guide, a token-based quick login or the login screen. Quick login saves the
 * returned user, app, chat, advertising and gift data into Cfg and ACache before opening
 * MainTabActivity, and every failed request or parse error along the way ends in intentLogin.
 */
package com.alvino.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppBean;
import com.alvino.model.UserBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tool.DownloadActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.CheckNetwork;
import com.alvino.utils.DateUtils;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionFail;
import com.gartelio.permissiongen.annotation.PermissionSuccess;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.jalnelor.chatdemo.app.ChatConst;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.net.HttpCookie;

import org.json.JSONObject;
import org.xutils.http.cookie.DbCookieStore;

public class LogoActivity extends BaseActivity {

    /**
     * Loaded in onCreate but started only from onWindowFocusChanged, so it plays on logo_img once
     * the window is actually shown.
     */
    private Animation scaleInAnimation;
    private ImageView logo_img;
    /**
     * Set false after the first focused start so later focus gains, such as after a dialog closes,
     * do not replay the animation and ask for permissions again.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.isANR = false;
        setContentView(R.layout.activity_logo);
        // An intent flagged as brought to front means the task already existed, so the screen
        // closes at once instead of repeating the launch flow. The return skips all setup below,
        // leaving logo_img and the animation unset.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        logo_img = (ImageView) findViewById(R.id.logo_img);
        // A logo URL saved by an earlier quick login from other_info.logo_img replaces the bundled
        // drawable. The empty default means no such URL has been received yet.
        String img = Cfg.loadStr(getApplicationContext(), "logo_img", "");
        if (!img.isEmpty())
            UtilsTool.imageloadnormal(LogoActivity.this, logo_img, img);
        else
            logo_img.setBackgroundResource(R.drawable.logo_img);
        scaleInAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.scale_in);
        scaleInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The request is made only after the animation ends, so the logo is fully shown
                // first. The outcome reaches init or PermissionError, which are tied to request
                // code 100 by their annotations.
                PermissionGen.needPermission(LogoActivity.this, 100,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION});
            }

        });
        // This one-second duration set in code overrides any duration given in the scale_in
        // resource.
        scaleInAnimation.setDuration(1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFirst) {
            logo_img.startAnimation(scaleInAnimation);
            isFirst = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks for the same permissions whenever the user comes back to this screen after leaving
        // it, so an interrupted start resumes from the permission step.
        PermissionGen.needPermission(LogoActivity.this, 100,
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION});
    }

    @PermissionSuccess(requestCode = 100)
    private void init() {
        // Without a connection, the version check is skipped and a dialog is shown whose confirm
        // button ends analytics timing and exits the whole app. Its cancel does nothing.
        if (CheckNetwork.isNetworkConnected(this))
            getVersion();
        else
            MyDialogTool.showSigleDialog(LogoActivity.this, getString(R.string.err_msg_upload), false, new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    MobclickAgent.onKillProcess(LogoActivity.this);//统计时长
                    AppManager.getAppManager().AppExit(LogoActivity.this);
                }

                @Override
                public void setOnCancelListener() {

                }
            });
    }

    @PermissionFail(requestCode = 100)
    protected void PermissionError() {
        // Runs when request code 100 is denied and finishes through AppManager without any
        // message.
        AppManager.getAppManager().finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            // Continues only on API 23+ with WRITE_EXTERNAL_STORAGE granted. Every other case shows
            // a toast and finishes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                init();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
                AppManager.getAppManager().finishActivity();
            }
        }
    }

    private void loadMainUI() {
        // A Cfg "guides" value equal to the installed version name means the guide was already
        // seen for this version. Any other value, including the empty default on a first run,
        // opens GuideActivity instead. The stored "login" flag then picks quick login or the plain
        // login screen.
        if (Cfg.loadStr(LogoActivity.this, "guides", "").equals(UtilsTool.getVersionName(getApplicationContext()))) {
            final boolean isLoginPage = Cfg.loadBool(getApplicationContext(), "login", false);
            if (isLoginPage)
                Quick_login();
            else
                intentLogin();
        } else {
            Intent intent = new Intent(LogoActivity.this, GuideActivity.class);
            startActivity(intent);
            AppManager.getAppManager().finishActivity(LogoActivity.this);
        }
    }

    //版本更新
    private void getVersion() {
        RequestGet(getString(R.string.text_download_version), new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // The reply carries version, a major such as 2.1, and version_date in yyMMdd.
                    // verstr joins them, so 2.2 and 190410 give 2.2.190410 for the optional-update
                    // message.
                    String verstr = object.getString("version") + "." + object.getString("version_date");
                    String versionMajor = object.getString("version").substring(0, 3);
                    String currentVersion = UtilsTool.getVersionName(getApplicationContext());
                    // The local version name is read as three major characters, one separator,
                    // then the date, so 2.1.190305 gives 2.1 and 190305. A shorter name throws
                    // here, and the catch below opens the login screen.
                    int dateResult = DateUtils.TimeComparison(object.getString("version_date"), currentVersion.substring(4, currentVersion.length()), "yyMMdd");
                    BigDecimal remoteVersion = new BigDecimal(Double.valueOf(versionMajor));
                    BigDecimal localVersion = new BigDecimal(Double.valueOf(currentVersion.substring(0, 3)));
                    // A higher remote major forces the update: the callback gets true, so
                    // declining exits the app. For example, remote 2.2 against local 2.1 compares
                    // greater than zero.
                    if (remoteVersion.compareTo(localVersion) > 0) {
                        MyDialogTool.showCustomDialog(LogoActivity.this, getString(R.string.tip_upversion), new MyDialogCallBack(true));
                    } else if (dateResult > 0) {
                        String versionMessage = String.format(getString(R.string.tip_version_update), verstr);
                        MyDialogTool.showCustomDialog(LogoActivity.this, versionMessage, new MyDialogCallBack(false));
                    } else {
                        loadMainUI();
                    }
                } catch (Exception e) {
                    // A malformed reply or missing field skips the guide and goes straight to
                    // login, as does a failed request below.
                    intentLogin();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                intentLogin();
            }
        });
    }

    /**
     * isDown true marks a required update. Confirming in either mode opens DownloadActivity for
     * the APK named in resources, without finishing this screen. Cancelling either exits the app
     * or resumes the normal start.
     */
    class MyDialogCallBack implements MyDialogTool.DialogCallBack {
        boolean isDown = true;

        public MyDialogCallBack(boolean isDown) {
            this.isDown = isDown;
        }

        @Override
        public void setOnConfrimListener() {
            Intent intent = new Intent(LogoActivity.this, DownloadActivity.class);
            intent.putExtra("url", getString(R.string.text_download_apk));
            intent.putExtra("filename", getString(R.string.text_download_name));
            intent.putExtra("mime", "apk");
            intent.putExtra("location_folder", "reader");
            startActivity(intent);
        }

        @Override
        public void setOnCancelListener() {
            if (isDown == true) {
                MobclickAgent.onKillProcess(getApplicationContext());//统计时长
                AppManager.getAppManager().AppExit(getApplicationContext());
            } else
                loadMainUI();
        }
    }

    //登录
    public void Quick_login() {
        // Sends the saved host, token (Cfg key "tokens"), uid, eid and password, with device type
        // 1, device info and the app version name, so it only works after an earlier full login
        // has stored them.
        RequestParams params = new RequestParams();
        params.put("host", Cfg.loadStr(getApplicationContext(), "host", ""));
        params.put("token", Cfg.loadStr(getApplicationContext(), "tokens", ""));
        params.put("uid", Cfg.loadStr(getApplicationContext(), "uid", ""));
        params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
        params.put("pass", Cfg.loadStr(getApplicationContext(), "pass", ""));
        params.put("device_type", "1");
        params.put("device", UtilsTool.getDevice());
        params.put("android", UtilsTool.getVersionName(getApplicationContext()));
        RequestPost_Host("/app/login/a/quick_loginv1.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // Copies the PHPSESSID cookie from the shared cookie store into Cfg "session" and
                // MyApplication.session. This happens before the state is checked, so the cookie
                // is stored even when the login is rejected.
                for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
                    if ("PHPSESSID".equals(cookie.getName())) {
                        Cfg.saveStr(getApplicationContext(), "session", cookie.getValue());
                        MyApplication.getInstance();
                        MyApplication.session = cookie.getValue();
                    }
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseObj.toString());
                    // Only state "1" counts as success; any other state goes to intentLogin. A
                    // missing user_info, app_info or other_info throws and also reaches
                    // intentLogin, but fields saved before that step stay saved.
                    if (jsonObject.getString("state").equals("1")) {
                        //用户信息
                        UserBean userBean = JSON.parseObject(jsonObject.getJSONObject("user_info").toString(), UserBean.class);
                        ACache.get(getApplicationContext()).put("userBean", userBean);
                        AppBean appBean = JSON.parseObject(jsonObject.getJSONObject("app_info").toString(), AppBean.class);
                        ACache.get(getApplicationContext()).remove("appBean");
                        ACache.get(getApplicationContext()).put("appBean", appBean);
                        //存贮用户信息
                        Cfg.saveStr(getApplicationContext(), "uid", userBean.getUid());
                        Cfg.saveStr(getApplicationContext(), "eid", userBean.getEid());
                        Cfg.saveStr(getApplicationContext(), "name", userBean.getName());
                        Cfg.saveStr(getApplicationContext(), "ename", userBean.getEname());
                        Cfg.saveStr(getApplicationContext(), "pname", userBean.getPname());
                        Cfg.saveStr(getApplicationContext(), "pid", userBean.getPid());
                        Cfg.saveStr(getApplicationContext(), "did", userBean.getDid());
                        Cfg.saveStr(getApplicationContext(), "avatar", userBean.getAvatar());
                        // Debug builds always store is_admin as "1", whatever the server sends.
                        Cfg.saveStr(getApplicationContext(), "is_admin", UtilsTool.isApkInDebug(LogoActivity.this) ? "1" : userBean.getIs_admin());
                        Cfg.saveStr(getApplicationContext(), "sign", userBean.getSign());
                        Cfg.saveStr(getApplicationContext(), "td_oaid", userBean.getTd_oaid());
                        Cfg.saveStr(getApplicationContext(), "td_url", userBean.getTd_url());
                        Cfg.saveStr(getApplicationContext(), "server_word", userBean.getServer_word());
                        JSONObject checknewjson = jsonObject.getJSONObject("other_info");
                        //APP名称
                        if (checknewjson.has("app_title")) {
                            Cfg.saveStr(getApplicationContext(), "app_title", checknewjson.getString("app_title"));
                        }
                        //HomeLOGO
                        if (checknewjson.has("logo_img")) {
                            Cfg.saveStr(getApplicationContext(), "logo_img", checknewjson.getString("logo_img"));
                        }
                        //TOKEN
                        if (checknewjson.has("token")) {
                            // A returned token replaces the one sent in this request and is used
                            // by the next quick login.
                            Cfg.saveStr(getApplicationContext(), "tokens", checknewjson.getString("token"));
                        }
                        //是否使用聊天模块
                        if ((checknewjson.has("softtype") && checknewjson.getString("softtype").equals("1")) || (checknewjson.has("chat_type") && !checknewjson.getString("chat_type").equals("rongyun"))) {
                            ChatConst.isUseIM = true;
                            ChatConst.username = userBean.getName();
                            ChatConst.uid = userBean.getUid();
                            ChatConst.eid = userBean.getEid();
                            ChatConst.host = Cfg.loadStr(getApplicationContext(), "host", "");
                            ChatConst.avatar = userBean.getAvatar();
                            if (checknewjson.has("gim_path")) {
                                ChatConst.XMPP_HOSTOUT = checknewjson.getString("gim_path");
                            } else {
                                String Urlhost = Cfg.loadStr(getApplicationContext(), "host", "");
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

                        // This runs after the branch above, so debug builds never use the built-in
                        // IM even when the server enables it. In that case the Rong user update
                        // was also skipped.
                        if (UtilsTool.isApkInDebug(LogoActivity.this)) {
                            ChatConst.isUseIM = false;
                        }

                        // The stored softtype flag is the inverse of the server value: "1" saves
                        // false, while any other value or a missing key saves true.
                        if (checknewjson.has("softtype") && checknewjson.getString("softtype").equals("1")) {
                            Cfg.saveBool(getApplicationContext(), "softtype", false);
                        } else {
                            Cfg.saveBool(getApplicationContext(), "softtype", true);
                        }
                        //广告
                        if (checknewjson.has("guanggao_info")) {
                            JSONObject object = checknewjson.getJSONObject("guanggao_info");
                            if (object.has("activety_id")) {
                                Cfg.saveStr(getApplicationContext(), "adid", object.getString("activety_id"));
                            }
                            if (object.has("activety_img")) {
                                Cfg.saveStr(getApplicationContext(), "adimg", object.getString("activety_img"));
                            }
                            if (object.has("activety_url")) {
                                Cfg.saveStr(getApplicationContext(), "adcontent", object.getString("activety_url"));
                            }
                            if (object.has("title")) {
                                Cfg.saveStr(getApplicationContext(), "title", object.getString("title"));
                            }
                            if (object.has("remark")) {
                                Cfg.saveStr(getApplicationContext(), "remark", object.getString("remark"));
                            }
                        }
                        //礼品
                        if (checknewjson.has("award_version")) {
                            Cfg.saveStr(getApplicationContext(), "award_version", checknewjson.getString("award_version"));
                        }
                        if (checknewjson.has("end_time")) {
                            Cfg.saveStr(getApplicationContext(), "end_time", checknewjson.getString("end_time"));
                        }
                        if (checknewjson.has("remaining")) {
                            Cfg.saveStr(getApplicationContext(), "remaining", checknewjson.getString("remaining"));
                        }
                        // Push is registered with the user's uid here, whereas intentLogin
                        // registers it without one.
                        MyApplication.RegisterPush(userBean.getUid());
                        Intent intent = new Intent(LogoActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        AppManager.getAppManager().finishActivity(LogoActivity.this);
                    } else
                        intentLogin();
                } catch (Exception e) {
                    intentLogin();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                intentLogin();
            }
        });
    }

    /**
     * Opens the login screen and finishes this one. It also registers push without a user and
     * clears the "login" flag, so the next start does not attempt quick login.
     */
    public void intentLogin() {
        Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
        startActivity(intent);
        AppManager.getAppManager().finishActivity(LogoActivity.this);
        MyApplication.RegisterPush();
        Cfg.saveBool(getApplicationContext(), "login", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume so analytics counts time spent on this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent returns the latest launch intent rather than the
        // one that created the activity.
        setIntent(intent);
    }
}
