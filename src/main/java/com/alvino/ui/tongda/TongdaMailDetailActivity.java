/*
 * Shows one Tongda OA item in one of two modes, chosen by the "iflag" intent extra: 0 for a mail
 * and 1 for a diary entry. In mail mode, the header views are filled from the mail bean passed in
 * the intent. The mail body loads in a WebView after the stored PHPSESSID is set as a cookie, and
 * the attachments show in a grid. An action popup opens the write screen to forward or reply. In
 * diary mode, the WebView is hidden and the entry is fetched from the daily data endpoint into the
 * same text views. The fetched subject, type and content are kept so they can be handed to the
 * edit screen. initDate must run first, because initView and both setup paths branch on the iflag
 * it reads.
 */
package com.alvino.ui.tongda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.FileBean;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.tongda.bean.TongdaMailBean;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通达OA邮件、日志详情
 */
public class TongdaMailDetailActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Holds the popup currently shown, so its click handlers can dismiss it; showWindow creates a
     * new one on each tap.
     */
    private PopupWindow mPopupWindow;
    private TextView nTitle, nToName, nFname, nStime, nCopy, nCont; // oa邮件
    private TextView tv1, tv2; // 日志：标题，类型
    private LinearLayout ll;
    private GridView gridView;
    private WebView webView1;

    private View popupWindow_view;
    private TextView righttext, toptext;
    /**
     * True when the mail was opened from the sent box; it hides the reply entry in the action
     * popup.
     */
    private boolean isMailSend = false;

    /**
     * Set only in mail mode; in diary mode it stays null and none of the mail-only code touches
     * it.
     */
    private TongdaMailBean tongdaMailBean;// 单封里面的bean（只在单封信中有效）
    /**
     * Rows for the attachment adapter, built from fileBeans; fileBeanToGridView appends to this
     * list without clearing it first.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
    /**
     * In mail mode this comes from the "fileinfo" extra and may be null if the caller sent none.
     * In diary mode it is replaced by the parsed file_info array.
     */
    private List<FileBean> fileBeans = new ArrayList<FileBean>(); // 附件gridview的附件数组
    /**
     * Filled only by a successful diary response, so they remain null if Edit is tapped before the
     * response arrives.
     */
    private String con, title, type, dia_id; // 以下内容：用于传递到日志编辑
    /**
     * oaid and mSession are read from Cfg with an empty default; webUrl is set only in mail mode
     * and is the base that isOaHost compares against.
     */
    private String oaid, mSession, webUrl;
    /**
     * Mode switch: 0 is mail and 1 is diary; any other value skips both setup paths, leaving only
     * the views bound.
     */
    private int iflag;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_td_email_detail);

        initDate();
        initView();
        if (iflag == 0) {
            setListener();
        } else if (iflag == 1) {
            setListenerForDaily();
        }
    }

    // 初始化参数
    void initDate() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, so the activity falls back to mail mode.
        iflag = intent.getIntExtra("iflag", 0);
        if (iflag == 0) {
            tongdaMailBean = (TongdaMailBean) intent.getSerializableExtra("mailbean");
            fileBeans = (List<FileBean>) intent.getSerializableExtra("fileinfo");
            isMailSend = intent.getBooleanExtra("isMailSend", false);
        } else if (iflag == 1) {
            dia_id = intent.getStringExtra("diaid");
        }
        // Loaded in both modes: oaid goes into diary requests and forward/reply intents, and the
        // session goes into the WebView cookie.
        oaid = Cfg.loadStr(getApplicationContext(), "td_oaid", "");
        mSession = Cfg.loadStr(getApplicationContext(), "session", "");
    }

    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        if (iflag == 0) {
            toptext.setText("邮件详情");
        } else if (iflag == 1) {
            toptext.setText("日志详情");
        }

        nTitle = (TextView) findViewById(R.id.tv_tongdamail_ntitle);
        nToName = (TextView) findViewById(R.id.tv_tongdamail_toname);
        nFname = (TextView) findViewById(R.id.tv_tongdamail_fname);
        nStime = (TextView) findViewById(R.id.tv_tongdamail_stime);
        nCopy = (TextView) findViewById(R.id.tv_tongdamail_copy);
        ll = (LinearLayout) findViewById(R.id.tv_tongdamail_copyll);
        gridView = (GridView) findViewById(R.id.gv_tongdamail);

        // 用于单封信邮件显示的，日志用不到
        webView1 = (WebView) findViewById(R.id.tv_tongdamail_cont);
        righttext = (TextView) findViewById(R.id.textTitleRight);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    // 设置-OA邮件
    void setListener() {
        nTitle.setText(tongdaMailBean.getMtitle());
        nToName.setText(tongdaMailBean.getTo_name());
        nFname.setText(tongdaMailBean.getFrom_name());
        nStime.setText(tongdaMailBean.getTime());

        righttext.setText("操作");
        righttext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });

        // The cc row is shown only when the copy names are non-empty; otherwise it is removed from
        // layout entirely.
        if (!tongdaMailBean.getCopy_name().isEmpty()) {
            ll.setVisibility(View.VISIBLE);
            nCopy.setText(tongdaMailBean.getCopy_name());
        } else {
            ll.setVisibility(View.GONE);
        }

        // webview加载邮件内容
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setBuiltInZoomControls(true);
        webView1.getSettings().setJavaScriptEnabled(true); // 设置支持Javascript
        webView1.getSettings().setDisplayZoomControls(false);

        webView1.setWebChromeClient(new MyWebChromeClient());
        String url = Cfg.loadStr(getApplicationContext(), "td_url", "");
        // Built from the stored server base, e.g. base B and email id 12 give
        // B/general/gos/h5/mail/a/email.php?email_id=12.
        webUrl = url + "/general/gos/h5/mail/a/email.php?email_id=" + tongdaMailBean.getEmail_id();
        // The cookie must be stored before loadUrl, so the first page request already carries the
        // session.
        synCookies(TongdaMailDetailActivity.this, webUrl, mSession);
        webView1.loadUrl(webUrl);
        webView1.setWebViewClient(new MyWebViewClient());

        // 附件的gridview
        fileBeanToGridView();

    }

    // 设置-日志
    void setListenerForDaily() {
        webView1.setVisibility(View.GONE);
        nCont = (TextView) findViewById(R.id.tv_tongdamail_content);
        tv1 = (TextView) findViewById(R.id.tv_tongdamail_tv1);
        tv2 = (TextView) findViewById(R.id.tv_tongdamail_tv2);
        tv1.setText("标题：");
        tv2.setText("类型：");

        // 如果从“我的”进入，则需要编辑功能
        if (getIntent().getIntExtra("iflag_formy", 0) == 1) {
            righttext.setText("编辑");
            righttext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TongdaMailDetailActivity.this,
                            TongdaDailyWriteActivity.class);
                    // iflag 1 puts the write screen in edit mode, with the current type, title,
                    // content and id.
                    intent.putExtra("iflag", 1);
                    intent.putExtra("type", type);
                    intent.putExtra("title", title);
                    intent.putExtra("con", con);
                    intent.putExtra("dia_id", dia_id);
                    startActivity(intent);
                }
            });
        }

        // 获取日志详情
        getJson("3", dia_id);

    }

    // 附件gridview点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the whole attachment list plus the tapped bean and its position to the shared
        // showpop helper.
        showpop(fileBeans, fileBeans.get(position), position, false, "1");
    }

    // 附件gridview
    private void fileBeanToGridView() {
        // When fileBeans is null, no adapter or click listener is attached, so the grid stays
        // empty.
        if (fileBeans != null) {
            for (int i = 0; i < fileBeans.size(); i++) {
                Map<String, String> attachMap = new HashMap<String, String>();
                attachMap.put("fileName", fileBeans.get(i).getFile_name());
                attachMap.put("filePath", fileBeans.get(i).getFile_real_path());
                attachMap.put("fileSize", fileBeans.get(i).getFile_size());
                attachList.add(attachMap);
            }
            gridView.setAdapter(new MyAttachAdapter(
                    TongdaMailDetailActivity.this, attachList, null, false));
            gridView.setOnItemClickListener(this);
        }
    }

    // 获取日志详情
    private void getJson(String flag, String dia_id) {
        // The progress dialog is dismissed in both the success and failure callbacks.
        DialogUtil.getInstance().showProgressDialog(TongdaMailDetailActivity.this);
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        params.put("dia_id", dia_id);
        params.put("oa_id", oaid);
        params.put("charset", "utf-8");
        RequestPost_TD("/general/gos/h5/daily/a/data.php", params, new RequestDate(
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        JSONObject object = JSON.parseObject(responseObj.toString());
                        // State is compared case-insensitively, so "OK" and "ok" both count as
                        // success.
                        if (object.getString("state").equalsIgnoreCase("ok")) {
                            JSONObject object1 = object.getJSONObject("diary");
                            // The diary reuses the mail header views: time goes into the title
                            // view, type into the recipient view, subject into the sender view and
                            // author name into the time view.
                            nTitle.setText(object1.getString("time"));
                            type = object1.getString("type_num");
                            nToName.setText(object1.getString("type"));
                            title = object1.getString("subject");
                            nFname.setText(title);
                            nStime.setText(object1.getString("name"));
                            con = object1.getString("content");
                            nCont.setText(con);
                            // The entry's attachments replace fileBeans and are appended to the
                            // grid rows by the following call.
                            fileBeans = JSON.parseArray(object1.getJSONArray("file_info")
                                    .toString(), FileBean.class);

                            fileBeanToGridView();
                        } else {
                            // A non-ok state shows the generic error toast; the dialog was already
                            // dismissed at the top of onSuccess.
                            ShowToast(getString(R.string.err_msg_upload));
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        ShowToast(getString(R.string.err_msg_upload));
                        DialogUtil.getInstance().dismissProgressDialog();
                    }
                }));
    }

    // oa邮件的popupwindow，增加回复功能
    private void showWindow(View parent) {
        // A fresh popup view is inflated on every tap, reusing a two-entry layout whose icons are
        // hidden and labels set to Forward and Reply.
        popupWindow_view = View.inflate(this, R.layout.pop_know_create, null);
        LinearLayout layout1 = (LinearLayout) popupWindow_view
                .findViewById(R.id.ll_konw_cfolder);
        LinearLayout layout2 = (LinearLayout) popupWindow_view
                .findViewById(R.id.ll_know_cfile);
        ImageView iv1 = (ImageView) popupWindow_view.findViewById(R.id.imageView1);
        ImageView iv2 = (ImageView) popupWindow_view.findViewById(R.id.imageView2);
        TextView tv1 = (TextView) popupWindow_view.findViewById(R.id.textView1);
        TextView tv2 = (TextView) popupWindow_view.findViewById(R.id.textView2);
        iv1.setVisibility(View.GONE);
        iv2.setVisibility(View.GONE);
        tv1.setText("转发");
        tv2.setText("回复");

        if (isMailSend) {// 已发箱中无“回复”
            layout2.setVisibility(View.GONE);
        }

        // Padding values are raw pixels, so the visual spacing varies with screen density.
        layout1.setPadding(30, 10, 30, 10);
        layout2.setPadding(30, 10, 30, 10);
        // A focusable popup with a transparent background and outside touch enabled closes when
        // the user taps outside it.
        mPopupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAsDropDown(parent, 5, 5);

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TongdaMailDetailActivity.this,
                        TongdaMailWriteActivity.class);
                // Forward sends iflag 1, the subject, the mail id under "icon" and the attachment
                // list; reply below sends iflag 2 and the sender as recipient, but no attachments.
                intent.putExtra("iflag", 1); // 转发
                intent.putExtra("ititle", tongdaMailBean.getMtitle());
                intent.putExtra("icon", tongdaMailBean.getEmail_id());
                intent.putExtra("oa_id", oaid);
                intent.putExtra("fileinfo", (Serializable) fileBeans);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(TongdaMailDetailActivity.this,
                        TongdaMailWriteActivity.class);
                intent.putExtra("iflag", 2); // 回复
                intent.putExtra("ititle", tongdaMailBean.getMtitle());
                intent.putExtra("icon", tongdaMailBean.getEmail_id());
                intent.putExtra("ito_name", tongdaMailBean.getFrom_name());
                intent.putExtra("oa_id", oaid);
                startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
    }

    /*
     * 参数url为Url地址 session为PHPSESSID的值
     */
    public void synCookies(Context context, String url, String session) {
        // createInstance must precede CookieSyncManager.getInstance; sync then flushes the stored
        // cookie so the WebView can use it.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Only the PHPSESSID cookie is written, and it is scoped to the given URL.
        cookieManager.setCookie(url, "PHPSESSID=" + session);
        CookieSyncManager.getInstance().sync();
    }

    private boolean isOaHost(String url) {
        if (url == null || webUrl == null) {
            return false;
        }
        Uri base = Uri.parse(webUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    /**
     * WebViewClient主要帮助WebView处理各种通知、请求事件的
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The session cookie is re-set only for the OA host, so other hosts never receive the
            // PHPSESSID through this code.
            if (isOaHost(url)) {
                synCookies(TongdaMailDetailActivity.this, url, mSession);
            }
            // Every link, including those to other hosts, opens inside this WebView rather than an
            // external browser.
            view.loadUrl(url);// 根据传入的参数再去加载新的网页
            return true; // 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
        }

        /**
         * 证书错误时取消加载
         */
        @SuppressLint("NewApi")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error aborts the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * 当页面加载完毕后调用
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        public void onLoadResource(WebView view, String url) {
            // Sub-resources on the OA host also refresh the cookie, so images and scripts from the
            // mail page load with the session.
            if (isOaHost(url)) {
                synCookies(TongdaMailDetailActivity.this, url, mSession);
            }
            super.onLoadResource(view, url);
        }
    }

    /**
     * WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站标题、加载进度等
     */
    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // 屏蔽alert
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 更新加载进度
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            super.onProgressChanged(view, newProgress);
        }

    }

}
