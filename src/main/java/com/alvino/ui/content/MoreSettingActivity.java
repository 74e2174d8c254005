/*
 * Shows the settings screen and wires each row to an action: opening other screens, clearing the
 * local cache, logging out, unbinding from the enterprise, and opening the system app details
 * page. On creation it shows admin-only rows based on the saved "is_admin" flag, fills in the
 * identity and version labels, starts a background cache-size computation, and asks the server for
 * the latest version to decide whether to show a red dot. Background threads hand the cache size
 * back to the main thread through mHandler, which is what writes the cache label. Unbinding takes
 * two requests: Remove fetches a server state into status, and after two confirmations Remove2
 * sends that status back with flag 1.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppBean;
import com.alvino.model.FavorBean;
import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreSettingActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView mTitle;

    private TextView mPasswordChange;// 密码修改
    private TextView mLogOut;
    private TextView mCard;
    private TextView mWebcomp;
    private TextView mRemove;
    private TextView mNotification;

    private TextView mVersion;
    private TextView mCleanCache_tv;// 清除缓存

    private LinearLayout mNavigationSet;
    private LinearLayout mCleanCache_ll;// 清除缓存
    private LinearLayout notification_ll;
    private LinearLayout choiceSet;
    private LinearLayout mWebcomp_ll;
    private LinearLayout mAboutWe_ll;

    private TextView mAboutWe_tv;// 关于我们

    private LinearLayout mCheckVersion;

    /**
     * Holds the server "state" from the first remove request so Remove2 can send it back; it is
     * null until Remove has succeeded at least once.
     */
    private String status;

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views; each message's obj is cast to String and shown as the cache size text.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            mCleanCache_tv.setText(data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_seting);
        initView();
        setListener();

        // Only the exact value "1" shows the navigation and favorites rows; a missing key loads ""
        // and leaves them as the layout declares them.
        if (Cfg.loadStr(MoreSettingActivity.this, "is_admin", "").equals("1")) {
            mNavigationSet.setVisibility(View.VISIBLE);
            choiceSet.setVisibility(View.VISIBLE);
        }

        mTitle.setText("更多设置");

        // The identity text comes from the saved "pname" value and is empty when that key was
        // never stored.
        mCard.setText("您当前的身份是:  "
                + Cfg.loadStr(getApplicationContext(), "pname", ""));

        mVersion.setText("V"
                + UtilsTool.getVersionName(getApplicationContext()));

        // The version request returns asynchronously, so the red dot may appear after the screen
        // is already shown.
        FirstcheckVersion();

        // Starts the background cache-size computation that fills the cache label through
        // mHandler.
        updateWeather();

    }

    /**
     * Shared by all three prompts in Remove: confirming the first prompt opens a second one, and
     * only confirming that second prompt calls Remove2, so an unbind always needs two
     * confirmations.
     */
    MyDialogTool.DialogCallBack callBack = new MyDialogTool.DialogCallBack() {

        @Override
        public void setOnConfrimListener() {
            MyDialogTool.showCustomDialog(MoreSettingActivity.this, "您真的确定要解除企业绑定吗?","解除", getString(R.string.text_cancel), new MyDialogTool.DialogCallBack() {
                @Override
                public void setOnConfrimListener() {
                    Remove2();
                }

                @Override
                public void setOnCancelListener() {

                }
            });
        }

        @Override
        public void setOnCancelListener() {

        }
    };

    /**
     * Computes the cache size on a new thread because it walks the file system, then posts the
     * result to mHandler so the label is set on the main thread.
     */
    private void updateWeather() {
        new Thread(new Runnable() {
            public void run() {
                mHandler.sendEmptyMessage(0);
                Message m = new Message();
                m.obj = FileUtil.getCacheSize();
                mHandler.sendMessage(m);
            }
        }).start();

    }

    private void initView() {

        mTitle = (TextView) findViewById(R.id.textTitleName);
        mNavigationSet = (LinearLayout) findViewById(R.id.morseting_navigation);

        mCleanCache_tv = (TextView) findViewById(R.id.moreseting_cleancache_tv);

        mCleanCache_ll = (LinearLayout) findViewById(R.id.moreseting_cleancache_ll);
        mPasswordChange = (TextView) findViewById(R.id.moreseting_password_change);
        mCheckVersion = (LinearLayout) findViewById(R.id.my_checkversion);
        mVersion = (TextView) findViewById(R.id.my_version_num);

        mAboutWe_ll = (LinearLayout) findViewById(R.id.moreseting_about_ll);

        // A true resource flag hides the row; the enterprise web row below is hidden the same way
        // by its own flag.
        if (getResources().getBoolean(R.bool.more_about_state))
            mAboutWe_ll.setVisibility(View.GONE);

        mAboutWe_tv = (TextView) findViewById(R.id.moreseting_abountwe_tv);
        mWebcomp_ll = (LinearLayout) findViewById(R.id.moreseting_webcomp_ll);

        if (getResources().getBoolean(R.bool.more_webcomp_state))
            mWebcomp_ll.setVisibility(View.GONE);

        mWebcomp = (TextView) findViewById(R.id.moreseting_webcomp);
        choiceSet = (LinearLayout) findViewById(R.id.moresetting_choice);
        mCard = (TextView) findViewById(R.id.moreseting_card);
        mRemove = (TextView) findViewById(R.id.moreseting_remove);
        mLogOut = (TextView) findViewById(R.id.moreseting_logout);

        notification_ll = (LinearLayout) findViewById(R.id.moreseting_notification_ll);
        mNotification = (TextView) findViewById(R.id.moreseting_notification);
    }

    private void setListener() {
        mNavigationSet.setOnClickListener(this);
        mCleanCache_ll.setOnClickListener(this);
        mPasswordChange.setOnClickListener(this);
        mAboutWe_tv.setOnClickListener(this);
        mLogOut.setOnClickListener(this);
        mRemove.setOnClickListener(this);
        mWebcomp.setOnClickListener(this);
        mCheckVersion.setOnClickListener(this);
        choiceSet.setOnClickListener(this);
        mNotification.setOnClickListener(this);

    }

    /**
     * Each case maps a clicked view id to its action; the admin-only ids can only arrive here
     * while their rows are visible.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moresetting_choice:
                // The request code is passed as the string "1", and the favorites list from
                // getFavBean is attached as a Serializable extra.
                Intent intent = new Intent(this, AppHubAddFavActivity.class);
                intent.putExtra("requestCode", "1");
                intent.putExtra("choiceBean", (Serializable) getFavBean());
                startActivity(intent);
                break;
            case R.id.morseting_navigation://导航设置
                startActivity(new Intent(this, MoreNavigationActivity.class));
                break;
            case R.id.moreseting_cleancache_ll:// 清除缓存
                MyDialogTool.showCustomDialog(this, "是否确定清除缓存?",
                        new MyDialogTool.DialogCallBack() {
                            @Override
                            public void setOnConfrimListener() {
                                DialogUtil.getInstance().showProgressDialog(MoreSettingActivity.this
                                        , "清除缓存中...");
                                // Deleting files runs off the main thread; when it finishes, the
                                // remaining size is posted through mHandler so only the main
                                // thread writes the label.
                                new Thread(new Runnable() {
                                    public void run() {
                                        FileUtil.deleteFile();// 清除本地缓存
                                        UtilsTool.GuideClearDiskCache(mContext);
                                        DialogUtil.getInstance()
                                                .dismissProgressDialog();
                                        // The size is computed again after deletion, so the label
                                        // shows what is left after clearing.
                                        mHandler.obtainMessage(0, FileUtil.getCacheSize()).sendToTarget();
                                    }
                                }).start();
                            }

                            @Override
                            public void setOnCancelListener() {

                            }
                        });
                break;
            case R.id.moreseting_password_change:// 密码修改
                startActivity(new Intent(this, MoreChangePWActivity.class));
                break;
            case R.id.moreseting_remove:// 解除绑定
                Remove();
                break;
            case R.id.moreseting_webcomp:// 企业网页
                startActivity(new Intent(this, MoreCompWebActivity.class));
                break;
            case R.id.moreseting_notification:
                getAppDetailSettingIntent();
                break;
            case R.id.moreseting_abountwe_tv:// 关于我们
                startActivity(new Intent(this, MoreAboutWeActivity.class));
                break;
            case R.id.my_checkversion:// 检查版本更新
                checkVersion();
                break;
            case R.id.moreseting_logout:// 退出登录
                MyDialogTool.showCustomDialog(this, "你真的要走了吗？工作愉快",
                        new MyDialogTool.DialogCallBack() {
                            @Override
                            public void setOnConfrimListener() {
                                // Stored login data is cleared first, then the login screen is
                                // started before every activity tracked by AppManager is finished.
                                LogOutClear();
                                startActivity(new Intent(
                                        MoreSettingActivity.this,
                                        LoginActivity.class));
                                AppManager.getAppManager().finishAllActivity();
                            }

                            @Override
                            public void setOnCancelListener() {

                            }
                        });
                break;
        }
    }

    public void getAppDetailSettingIntent() {
        Intent intent = new Intent();
        // Opens the system app details page, where notification settings live, for the fixed
        // package name com.alvino and not the running package.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:com.alvino"));
        startActivity(intent);
    }

    /**
     * 解除绑定
     */
    void Remove() {
        // This first request sends only the enterprise id, without a flag, and the reply's state
        // picks the warning text: "1" and "2" each get their own message and any other value gets
        // the generic one, but all three lead to callBack.
        DialogUtil.getInstance().showProgressDialog(this, "请稍后...");
        RequestParams params = new RequestParams();
        params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));

        RequestPost_Host("/app/user/a/remove.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = JSON
                        .parseObject(responseObj.toString());

                // Saved before the branch so that Remove2 can send the same state back to the
                // server.
                status = jsonObject.getString("state");

                if (jsonObject.getString("state").equals("1")) {
                    MyDialogTool.showCustomDialog(MoreSettingActivity.this, "您是创建者,您确定要解除企业绑定吗?解除绑定您将不能进入该企业", callBack);
                } else if (jsonObject.getString("state").equals("2")) {
                    MyDialogTool.showCustomDialog(MoreSettingActivity.this, "您确定要解除企业绑定吗?解除绑定后企业将不能在使用,若要恢复企业,请联系我们", callBack);
                } else {
                    MyDialogTool.showCustomDialog(MoreSettingActivity.this, "您确定要解除企业绑定吗?解除绑定后您将不能进入该企业", callBack);
                }
                // On success the progress dialog closes after the prompt has been shown; on
                // failure it closes before the toast.
                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * Posts to the same endpoint as Remove but adds flag "1" and the saved status; it is only
     * called from the second confirmation inside callBack.
     */
    void Remove2() {
        DialogUtil.getInstance().showProgressDialog(this, "请稍后...");
        RequestParams params = new RequestParams();
        params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
        params.put("flag", "1");
        params.put("status", status);

        RequestPost_Host("/app/user/a/remove.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = JSON
                        .parseObject(responseObj.toString());

                // A state of "1" counts as unbound: saved login data is cleared, the chat session
                // is logged out, and the app restarts at the login screen. Any other state only
                // shows a failure toast, and the user stays on this screen.
                if (jsonObject.getString("state").equals("1")) {
                    LogOutClear();
                    RongCloudEvent.getInstance().LogOut();
                    startActivity(new Intent(
                            MoreSettingActivity.this,
                            LoginActivity.class));
                    AppManager.getAppManager().finishAllActivity();
                } else {
                    ShowToast("解除绑定失败");
                }
                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * Fetches the published version from the address held in the text_download_version string;
     * failures are ignored, so the red dot only appears after a successful check.
     */
    private void FirstcheckVersion() {
        RequestGet(getString(R.string.text_download_version),
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {

                        JSONObject object = JSON.parseObject(responseObj
                                .toString());

                        // The server version is kept whole; only its major and minor parts are
                        // compared below, so "2.1.5" compares as 2.1.
                        String web_getVersion = object.getString("version");

                        String loc_getVersion = UtilsTool
                                .getVersionName(getApplicationContext());

                        // The local version name is read as major.minor, one separator character,
                        // then a yyMMdd date. For "2.1.180601" the date part is "180601" and the
                        // version part used below is "2.1". This assumes a single-digit major and
                        // minor.
                        int data = DateUtils.TimeComparison(
                                object.getString("version_date"),
                                loc_getVersion.substring(4,
                                        loc_getVersion.length()), "yyMMdd");

                        // Major and minor parts are compared as integers so "2.10" is newer than
                        // "2.9"; a non-numeric part throws NumberFormatException inside this
                        // callback.
                        int version_cmp = compareMajorMinor(web_getVersion,
                                loc_getVersion.substring(0, 3));

                        // A newer major.minor or a positive date comparison puts a red dot to the
                        // right of the version label; this code never removes it.
                        if (version_cmp > 0 || data > 0) {

                            Drawable drawable_pic = getResources().getDrawable(
                                    R.drawable.redpoint);
                            // setCompoundDrawables draws nothing until the drawable has bounds, so
                            // it is sized to its minimum width and height.
                            drawable_pic.setBounds(0, 0,
                                    drawable_pic.getMinimumWidth(),
                                    drawable_pic.getMinimumHeight());
                            mVersion.setCompoundDrawables(null, null,
                                    drawable_pic, null);

                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {

                    }
                });
    }

    /**
     * Returns -1, 0 or 1 by comparing only the first two dot-separated parts as integers, counting
     * a missing part as 0. For example, "3.0" against "2.9" gives 1 at the first part, and "2"
     * against "2.0" gives 0 because the missing minor counts as 0. Later parts are never read.
     */
    private static int compareMajorMinor(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < 2; i++) {
            // trim tolerates spaces around a part; any other non-digit text throws
            // NumberFormatException.
            int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 获取缓存中的常用应用列表
     *
     * @return List<FavorBean>
     */
    public List<FavorBean> getFavBean() {
        // Starts as an empty list so callers get a list and not null when nothing is cached.
        List<FavorBean> beans = new ArrayList<FavorBean>();
        // Reads the object that ACache keeps under "appBean"; a missing entry gives null here.
        AppBean mHomeBean = (AppBean) ACache.get(getApplication()).getAsObject("appBean");
        // No cached bean or no special apps cached means an empty list comes back; otherwise the
        // cached JSON array is parsed into FavorBean items.
        if (mHomeBean != null && !TextUtils.isEmpty(mHomeBean.getSpecial_app())) {
            beans = JSON.parseArray(mHomeBean.getSpecial_app(), FavorBean.class);
            return beans;
        }
        return beans;
    }
}
