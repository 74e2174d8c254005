/*
 * Hosts OA and workflow web pages in a WebView and exposes the activity to page scripts under the
 * name Android. onCreate picks the start address from the intent's aid and url extras plus the
 * stored token, uid, eid and session, and on the generic route it first injects the session as a
 * PHPSESSID cookie. MyWebViewClient keeps same-host navigation inside the WebView, re-syncing that
 * cookie for requests to the start host, and hands other hosts to an external viewer;
 * MyWebChromeClient builds child WebViews for window.open and shows alerts. Pages drive the native
 * title bar through buildHead, after which the right-hand button either opens the showpop menu,
 * whose buttons call the page's gotoWork, or runs the event script the page supplied.
 */
package com.alvino.ui.tongda;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.model.FileBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.alvino.utils.XXTEA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于OA显示网页
 */
@SuppressLint("JavascriptInterface")
public class WebForFlowActivity extends BaseActivity {
    /**
     * Main WebView; child windows opened by its pages are attached beneath it by onCreateWindow
     * and detached in onCloseWindow.
     */
    private WebView webView;
    /**
     * Start address from the intent; on the generic route it is rewritten with the token query,
     * and isSessionUrl compares every host against it.
     */
    private String url;
    private String title;
    /**
     * Intent extra that selects the loading route in onCreate.
     */
    private String aid;
    /**
     * PHP session id, loaded only on the generic route and left null on the others.
     */
    private String mSession;
    /**
     * Created together with the activity on the main thread, so bridge methods called from page
     * script post their UI work through it.
     */
    private Handler mHandler = new Handler();
    private TextView textView;
    /**
     * Right title button, looked up only when aid is 000000011; on every other route it stays null
     * and buildHead leaves it alone.
     */
    private TextView right;
    private String rightbtnname;
    /**
     * Script taken from the "event" of buildHead's "r" object, run through a javascript: URL when
     * myflag is 1.
     */
    private String rightbtnfunc;
    private boolean isRightBtnVisible;
    /**
     * One map per entry from buildFunc, each holding "event" and "title" strings; replaced on
     * every buildFunc call.
     */
    private List<Map<String,Object>> buttonList = new ArrayList<Map<String, Object>>();
    private String eventFunc;
    private String titleFunc;
    private ProgressBar pb_load;
    /**
     * 0 makes the right button open the showpop menu, 1 makes it run rightbtnfunc; it starts at 0,
     * so before any buildHead call the button opens the menu.
     */
    private int myflag = 0;

    @Override
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        textView = (TextView) findViewById(R.id.textTitleName);
        webView = (WebView) findViewById(R.id.activity_webview);
        pb_load = (ProgressBar) findViewById(R.id.pb_load);

        title = this.getIntent().getStringExtra("title");// 标题
        aid = this.getIntent().getStringExtra("aid");
        url = this.getIntent().getStringExtra("url");
        LogUtil.e("WebActivity", url);
        textView.setText(title);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        // Together with multiple-window support, window.open reaches
        // MyWebChromeClient.onCreateWindow instead of replacing the current page.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load goes to the network, so pages always reflect the server's current workflow
        // state.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportMultipleWindows(true);

        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A wide viewport with overview mode lays the page out at its own width and then zooms out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);

        // Each @JavascriptInterface method of this activity becomes callable from page script as
        // Android.methodName(...).
        webView.addJavascriptInterface(this, "Android");
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        webView.setWebChromeClient(new MyWebChromeClient());
        // 使用WebViewClient对网页加载，同站的跳转留在当前WebView中，外站链接交给浏览器
        webView.setWebViewClient(new MyWebViewClient());
        // Pages open at 25 percent scale.
        webView.setInitialScale(25);
        // Missing stored values come back as empty strings, so they appear as empty query values
        // such as "&uid=&eid=".
        String loginUrl = Cfg.loadStr(getApplicationContext(),"regUrl","");
        String token = Cfg.loadStr(getApplicationContext(),"tokens","");
        String uid = Cfg.loadStr(getApplicationContext(),"uid","");
        String eid = Cfg.loadStr(getApplicationContext(),"eid","");

        // Known aid values choose a fixed path under regUrl, app_store appends the credentials,
        // 00000001 loads url unchanged and 000000011 also wires the right button; any other aid,
        // and an empty or missing one, take the generic cookie route.
        if (!TextUtils.isEmpty(aid)) {
            if (aid.equals("10000040")) {

                webView.loadUrl(loginUrl+"/app/agent_plat/agent_info/p/index.php?eid=" + eid);
            } else if(aid.equals("10000039")){
                webView.loadUrl(loginUrl+"/app/agent_plat/customer_manage/p/index.php?eid=" + eid);
            }else if(aid.equals("10000038")){
                webView.loadUrl(loginUrl+"/app/agent_plat/customer_track/p/index.php?eid="+ eid + "&uid=" + uid);
            }else if (aid.equals("app_store")) {
                // Parameters are joined with "&", so this route expects url to already carry a
                // query string.
                webView.loadUrl(url+"&token="+token+"&uid=" + uid + "&eid=" + eid);

            } else if (aid.equals("00000001")) {
                webView.loadUrl(url);
            } else if(aid.equals("000000011")){
                // The button starts hidden; buildHead shows it once the page sends a header with
                // an "r" entry.
                right = (TextView) findViewById(R.id.textTitleRight2);
                right.setVisibility(View.GONE);
                right.setText("操作");
                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // myflag is set by buildHead from the page's right-button event.
                        if (myflag == 0) {
                            showpop();
                        } else {
                            webView.loadUrl("javascript:" + rightbtnfunc);
                        }
                    }
                });
                webView.loadUrl(url);
            } else {
                mSession = Cfg.loadStr(getApplicationContext(),"session","");
                // Expects url without its own query; for example "page.php" becomes
                // "page.php?token=T&uid=U&eid=E".
                url = url+"?token="+token+"&uid=" + uid + "&eid=" + eid;
                // The cookie is written before loadUrl so the very first request already carries
                // the session.
                synCookies(this, url, mSession); // 注入cookies
                webView.loadUrl(url);
            }
        } else {

            // Same generic route as an unrecognised aid: cookie first, then load.
            mSession = Cfg.loadStr(getApplicationContext(),"session","");
            url = url+"?token="+token+"&uid=" + uid + "&eid=" + eid;
            synCookies(this, url, mSession); // 注入cookies
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; the activity is finished only when no earlier page
        // remains.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @JavascriptInterface
    public void OnBackToMain(View view) {
        // Called from page script to close this screen.
        AppManager.getAppManager().finishActivity();
    }

    @JavascriptInterface
    public void submitOk(String s) {
        // Shows the page's message as a toast, then closes the screen.
        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
        AppManager.getAppManager().finishActivity();
    }

    // 显示提示
    @JavascriptInterface
    public void showTips(String tips) {
        final String strtips = tips;
        // Bridge calls arrive on a WebView background thread, so the custom toast is built and
        // shown on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics metrics = new DisplayMetrics();
                float density = getResources().getDisplayMetrics().density;

                View toastRoot = getLayoutInflater().inflate(R.layout.toast, null);
                Toast toast = new Toast(getApplicationContext());
                toast.setView(toastRoot);
                TextView tv = (TextView) toastRoot.findViewById(R.id.toastinfo);
                tv.setText(strtips);
                tv.setTextColor(Color.WHITE);
                // Spans the screen width near the top; with density 2.0 the offset is 50 * 2.0 =
                // 100 pixels.
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, (int) (50 * density));

                toast.show();
            }
        });
    }

    public void synCookies(Context context, String url, String session) {
        // createInstance must run before CookieSyncManager.getInstance, which throws otherwise;
        // sync then flushes the new cookie.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Only PHPSESSID is set, scoped to the domain of the given url; an empty session yields
        // the value "PHPSESSID=".
        cookieManager.setCookie(url, "PHPSESSID=" + session);
        CookieSyncManager.getInstance().sync();
    }

    // 弹出工作流操作菜单
    public void showpop() {
        // Builds a bottom-anchored popup of workflow actions; each action runs a gotoWork call in
        // the page, then closes the popup and restores the window brightness.
        View view = View.inflate(this, R.layout.pop_workflow, null);
        // Focusable, so the popup takes key input and the back key closes it before reaching the
        // activity.
        final PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        // Restores full brightness however the popup closes, including an outside touch or back
        // press, not just through the buttons.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        // Dims the activity window to half opacity while the menu is open.
        backgroundAlpha(0.5f);
        // A background drawable is what lets outside touches dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        Button turnBtn = (Button) view.findViewById(R.id.pop_file_preview);
        Button saveBtn = (Button) view.findViewById(R.id.pop_file_forward);
        Button intrustBtn = (Button) view.findViewById(R.id.pop_file_forward_tongda);
        Button deleteBtn = (Button) view.findViewById(R.id.pop_file_download);
        Button originalBtn = (Button) view.findViewById(R.id.pop_5);
        View divider = view.findViewById(R.id.line4);
        Button cancelBtn = (Button) view.findViewById(R.id.pop_file_cancel);
        // Button labels are set here, so the same layout can serve other menus.
        turnBtn.setText("转交");
        saveBtn.setText("保存");
        intrustBtn.setText("委托");
        deleteBtn.setText("删除");
        originalBtn.setText("原始表单");
        originalBtn.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        turnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action passes an operation key to the page's gotoWork; the delete button
                // sends 'cancel'.
                webView.loadUrl("javascript:gotoWork('turn');");
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("javascript:gotoWork('save')");
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        intrustBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("javascript:gotoWork('intrust');");
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("javascript:gotoWork('cancel')");
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });
        originalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * True only when target's host equals, ignoring case, the host of the start address in the url
     * field; an empty target or empty start address gives false.
     */
    private boolean isSessionUrl(String target) {
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(target).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * True when target points at a different host than the page now shown, e.g. a page on host A
     * linking to host B.
     */
    private boolean isOutsideUrl(WebView view, String target) {
        String host = Uri.parse(target).getHost();
        // A freshly opened child window may have no URL yet, so the main WebView's address is used
        // instead.
        String current = view.getUrl() != null ? view.getUrl() : webView.getUrl();
        // Targets without a host, such as javascript: or about: URLs, count as inside and stay in
        // the WebView.
        if (host == null || current == null) {
            return false;
        }
        String currentHost = Uri.parse(current).getHost();
        return currentHost != null && !host.equalsIgnoreCase(currentHost);
    }

    // 自定义 WebViewClient
    public class MyWebViewClient extends WebViewClient {
        // 跳转之前拦截请求
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 在跳转之前同步session
            if (!TextUtils.isEmpty(mSession) && isSessionUrl(url)) {
                // Here the parameter url shadows the field, so isSessionUrl compares this target
                // with the start address and re-sends the session cookie before navigating.
                synCookies(WebForFlowActivity.this, url, mSession);
            }
            // Links to other hosts open in an external app via ACTION_VIEW; returning true stops
            // the WebView from loading them.
            if (isOutsideUrl(view, url)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // 通过WebView加载URL

            view.loadUrl(url);

            // Same-host links are loaded explicitly in this view; true is returned because loadUrl
            // has already been issued.
            return true;
        }

        // 有新资源加载时(css.img.js等...)
        @Override
        public void onLoadResource(WebView view, String url) {
            // Every sub-resource on the start host gets the session cookie re-sent before it is
            // fetched.
            if (isSessionUrl(url)) {
                synCookies(WebForFlowActivity.this, url, mSession);
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The cookie is refreshed as each page starts, and the progress bar is shown until
            // onPageFinished or onReceivedError hides it.
            if (isSessionUrl(url)) {
                synCookies(WebForFlowActivity.this, url, mSession);
            }
            pb_load.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After hiding the bar, a script passes the page's html markup, wrapped in head tags,
            // to showSource on window.local_obj.
            pb_load.setVisibility(View.GONE);
            //在webview加载完毕后调用showSource方法来获取dom内容
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error the bar is hidden and a "load failed" toast is shown.
            pb_load.setVisibility(View.GONE);
            Toast.makeText(WebForFlowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }


    @JavascriptInterface
    public void backtomain() {
        // Page-script hook that closes this screen, like backToList.
        AppManager.getAppManager().finishActivity();
    }


    // 根据网页传入的JSON设置标题栏
    @JavascriptInterface
    public void buildHead(String jsonheader) {

        // Expects JSON such as {"c":{"title":...},"l":{...},"r":{"title":...,"event":...}}, where
        // "c" is required and "l" and "r" are optional.
        JSONObject headerobj;
        JSONObject titleobj;
        JSONObject leftbtnobj;
        JSONObject rightbtnobj;

        try {
            headerobj = new JSONObject(jsonheader);
            // getJSONObject throws when "c" is missing, skipping the rest of the parsing; the UI
            // update below still runs with the earlier title and button state.
            titleobj = headerobj.getJSONObject("c");
            // optString returns "" when "title" is absent, which blanks the title bar.
            title = titleobj.optString("title");

            leftbtnobj = headerobj.optJSONObject("l");
            rightbtnobj = headerobj.optJSONObject("r");
            // With no "r" object the right button is hidden on the next UI update.
            if (rightbtnobj == null) {
                isRightBtnVisible = false;
            } else {
                rightbtnname = rightbtnobj.optString("title");
                rightbtnfunc = rightbtnobj.optString("event");
                isRightBtnVisible = true;
                // Only this exact event string keeps the native menu; any other event, including
                // one differing by a space, switches the button to running the script.
                if (rightbtnfunc.equals("showMenu(\"edit_opts\");")) {
                    myflag = 0;
                } else {
                    myflag = 1;
                }
            }


            if (leftbtnobj != null) {
                String leftbtnname = leftbtnobj.optString("title");
                String leftbtnfunc = leftbtnobj.optString("event");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Title-bar views may only be changed on the main thread, so the update is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
                // right is null on every route except aid 000000011, so only the title changes
                // there.
                if (right == null) {
                    return;
                }
                if (isRightBtnVisible) {
                    right.setVisibility(View.VISIBLE);
                    right.setText(rightbtnname);
                } else {
                    right.setVisibility(View.GONE);
                }
            }
        });
    }

    // 返回列表
    @JavascriptInterface
    public void backToList() {
        AppManager.getAppManager().finishActivity();
    }

    // 保存网页传入的功能按钮列表
    @JavascriptInterface
    public void buildFunc(String json) {
        JSONArray btnarry;
        JSONObject item;
        try {
            // The list is cleared before parsing, so malformed JSON leaves it empty or holding
            // only the items before the failing one.
            buttonList.clear();
            btnarry = new JSONArray(json);
            for (int i = 0; i < btnarry.length(); i++) {
                item = btnarry.getJSONObject(i);
                // eventFunc and titleFunc end up holding the last item's values.
                eventFunc = item.optString("event");
                titleFunc = item.optString("title");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("event", eventFunc);
                map.put("title", titleFunc);
                buttonList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String GetAuthCode() {
        // Returns to the page a Base64 string of XXTEA-encrypted JSON describing the device and
        // SIM.
        TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = mTelephonyMgr.getSubscriberId();
        if (imsi == null) {
            imsi = "";
        }

        // The value sent under "imei" comes from getSimSerialNumber; absent values become empty
        // strings.
        String imei = mTelephonyMgr.getSimSerialNumber();
        if (imei == null) {
            imei = "";
        }

        // deviceId is not null-checked, so a null id appears as the text null inside the quotes.
        String deviceId = mTelephonyMgr.getDeviceId();

        String phoneNumber = mTelephonyMgr.getLine1Number();
        if (phoneNumber == null) {
            phoneNumber = "";
        }

        String model = Build.MANUFACTURER + " " + Build.MODEL;

        // Built by plain concatenation with the keys deviceId, phoneNumber, imsi, imei and model,
        // in that order.
        StringBuffer sb = new StringBuffer();
        sb.append("{").append("\"deviceId\":").append("\"" + deviceId + "\"").append(",").append("\"phoneNumber\":").append("\"" + phoneNumber + "\"").append(",")
                .append("\"imsi\":").append("\"" + imsi + "\"").append(",").append("\"imei\":").append("\"" + imei + "\"").append(",").append("\"model\":").append("\"" + model + "\"").append("}");
        String key = "XXTEA_KEY_PLACEHOLDER";
        // Base64.DEFAULT inserts a line break every 76 characters and ends with a newline, so the
        // page receives multi-line text.
        String authcode = Base64.encodeToString(XXTEA.encrypt(sb.toString().getBytes(), key.getBytes()), Base64.DEFAULT);

        return authcode;
    }

    // 打开工作流原始表单
    @JavascriptInterface
    public void showOriginalForm(String p, String q_run_id, String q_flow_id, String q_prcs_id, String q_flow_prcs, String q_op_flag) {
        // Opens the workflow's original form in WorkFlowOriginalFormActivity, using the stored
        // td_url as base.
        String td_url = Cfg.loadStr(this,"td_url","");

        // The local url shadows the field; the parameters are appended without URL encoding.
        String url = td_url+"/mobile/work_flow/original_form.php?P=" + p
                + "&RUN_ID=" + q_run_id + "&FLOW_ID=" + q_flow_id + "&PRCS_ID="
                + q_prcs_id + "&FLOW_PRCS=" + q_flow_prcs + "&OP_FLAG="
                + q_op_flag;
        Intent intent = new Intent(this, WorkFlowOriginalFormActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    // 处理Js的弹出框
    public class MyWebChromeClient extends WebChromeClient {
        // 当打开新窗口的时候调用（关键方法）window.open
        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Serves window.open: a child WebView configured like the main one, with the same
            // bridge, clients and download handling.
            WebView newWebView = new WebView(WebForFlowActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            newWebView.setLayoutParams(params);
            WebSettings settings = newWebView.getSettings();

            // 支持js
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            settings.setSupportMultipleWindows(true);
            settings.setSupportZoom(true); // 支持缩放

            settings.setBuiltInZoomControls(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDisplayZoomControls(false);

            newWebView.addJavascriptInterface(WebForFlowActivity.this, "Android");
            newWebView.setDownloadListener(new MyWebViewDownLoadListener());
            newWebView.setWebChromeClient(new MyWebChromeClient());
            // 使用WebViewClient对网页加载
            newWebView.setWebViewClient(new MyWebViewClient());
            newWebView.setInitialScale(25);
            // The child is added inside the requesting WebView, covering it at full size.
            view.addView(newWebView);
            // Handing the child back through the transport and sending the message makes the
            // WebView load the new window's content into it.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            newWebView.setWebViewClient(new MyWebViewClient());
            return true;
        }

        // 弹出框
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Shows JavaScript alerts as a native dialog; returning true marks the alert as
            // handled here.
            AlertDialog.Builder builder = new AlertDialog.Builder(WebForFlowActivity.this).setMessage(message).setPositiveButton(R.string.text_right, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which){
                    // 点击确认
                    result.confirm();
                }
            });
            // Not cancelable, so the OK button is the only way out and always calls confirm, which
            // releases the page script waiting on the alert.
            builder.setCancelable(false);
            builder.create();
            builder.show();
            return true;
        }

        // 询问对话框（点“是”，就是返回true，点“否”，就是返回false）
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirm and prompt dialogs keep the default WebView handling.
            return super.onJsConfirm(view, url, message, result);
        }

        // 输入对话框
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // 当webview进度发生改变时调用
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Window progress runs from 0 to 10000, so 50 percent becomes 50 * 100 = 5000.
            getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            super.onProgressChanged(view, newProgress);
        }

        // 收到标题时调用
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // 关闭Webview的时候
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // window.close detaches the child view from the main WebView.
            webView.removeView(window);
        }
    }

    /**
     * Lazily created and reused by every download, so each new attachment overwrites the previous
     * one's fields.
     */
    private FileBean fileBean;

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Responses whose MIME type contains mp3, exe or swf go straight to an external app.
            if(mimetype.contains("mp3") || mimetype.contains("exe") || mimetype.contains("swf")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }else{
                String attachment_url = url;
                if (fileBean == null) {
                    fileBean = new FileBean();
                }

                // Only links with an ORG_ATTACHMENT_NAME parameter are handled in-app; all others
                // open externally.
                if (attachment_url.indexOf("ORG_ATTACHMENT_NAME=") >= 0) {
                    try {
                        // Takes the text after the first marker, up to any second one, and decodes
                        // it as GBK; "...ORG_ATTACHMENT_NAME=a%20b.jpg" gives "a b.jpg".
                        String filename = URLDecoder.decode(attachment_url.split("ORG_ATTACHMENT_NAME=")[1], "GBK");
                        // The extension is whatever follows the last dot in the whole link, e.g.
                        // "jpg"; with no dot, the index is -1 + 1 = 0 and the entire link is used.
                        String fileMime = attachment_url.substring((attachment_url.lastIndexOf(".", attachment_url.length()) + 1), attachment_url.length());
                        fileBean.setFile_real_path(attachment_url);
                        fileBean.setFile_name(filename);
                        fileBean.setFile_mimetype(fileMime);
                        // Extensions are matched exactly, ignoring case; "jpeg" does not count as
                        // an image here.
                        if (fileMime.equalsIgnoreCase("png") || fileMime.equalsIgnoreCase("jpg") || fileMime.equalsIgnoreCase("jpng")) {
                            fileBean.setIs_image("1");
                        } else {
                            fileBean.setIs_image("0");
                        }
                    } catch (UnsupportedEncodingException e) {
                        // If decoding fails the bean keeps its earlier values and is still shown.
                        e.printStackTrace();
                    }
                    List<FileBean> list = new ArrayList<FileBean>();
                    list.add(fileBean);

                    // Hands a one-element list and index 0 to showpop for the attachment actions.
                    showpop(list, fileBean, 0);
                } else {
                    // Links without the marker open externally.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        }

    }

}
