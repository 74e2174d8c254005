/*
 * Shows a navigation screen for the "tid" and "name" passed in the intent. When the "istip" extra
 * is false, it shows only a tip text and fetches nothing. Otherwise onCreate calls initView and
 * then getJson, so the views exist before the request callback fills them. getJson posts to the
 * host and gets back a FavorBeanList. A non-empty mo_url builds paged app grids, a banner carousel
 * and a WebView, and without one a single four-column grid of the apps is added to nav_layout.
 * Page script reaches goToApp through the "Android" bridge, but the call only acts while navPage
 * says the current page shares mo_url's host.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.FavorBean;
import com.alvino.model.FavorBeanList;
import com.alvino.ui.adapter.AppHubAdapter;
import com.alvino.ui.adapter.AppHubPagerAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppHubNavActivity extends BaseActivity {

    private LinearLayout nav_layout;
    private ViewPager banner, pager;
    private LinearLayout banner_cursor, gallery_out;
    /**
     * Number of eight-app pages in the pager, and so also the number of indicator dots in
     * gallery_out.
     */
    private int len;

    private WebView webView;

    private List<FavorBean> gappBeans;
    /**
     * Base page address from the response; getJson later appends token, uid and eid, and isNavHost
     * compares only its host.
     */
    private String mo_url;
    private ScrollView sl_nav;
    private TextView topText,tv_tips;
    private ProgressBar pb_load;
    private String name,mSession;
    private String tid;
    /**
     * Written by onPageStarted on the UI thread and read by goToApp, which Android calls on a
     * WebView background thread, hence volatile.
     */
    private volatile boolean navPage;


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apphubnav);
        tid= getIntent().getStringExtra("tid");
        name=getIntent().getStringExtra("name");
        mSession = Cfg.loadStr(getApplicationContext(), "session", "");
        nav_layout = (LinearLayout) findViewById(R.id.ll_nav_layout);
        topText= (TextView) findViewById(R.id.textTitleName);
        tv_tips= (TextView) findViewById(R.id.tv_nav_tip);
        sl_nav= (ScrollView) findViewById(R.id.sl_nav);
        // The extra defaults to true, so a missing "istip" gives the full screen; when false,
        // initView never runs and webView, pager and banner stay null.
        if(getIntent().getBooleanExtra("istip",true)){
            initView();
            getJson();
        }else{
            sl_nav.setVisibility(View.GONE);
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText(getString(R.string.text_nav_tip));
            topText.setText("提示");
        }


    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    void initView() {
        pb_load = (ProgressBar) findViewById(R.id.pb_load);
        banner = (ViewPager) findViewById(R.id.vp_nav_banner);
        banner_cursor = (LinearLayout) findViewById(R.id.ll_banner_Cursor);
        pager = (ViewPager) findViewById(R.id.vp_nav);
        gallery_out = (LinearLayout) findViewById(R.id.movie_sing_add_pic);

        webView = (WebView) findViewById(R.id.wv_nav);

        // Makes this activity visible to page script as window.Android, and goToApp is the method
        // here marked for that bridge.
        webView.addJavascriptInterface(AppHubNavActivity.this, "Android");
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new MyWebChromeClient());
        topText.setText(name);

    }

    //called from the page's JavaScript to open an app
    @JavascriptInterface
    public void goToApp(String paths) {
        // Drops calls made while the WebView shows a page whose host differs from mo_url's host.
        if (!navPage) {
            return;
        }
        FavorBean bean=new FavorBean();
        bean.setCode_type("1");
        // Maps the page value to a path: "mail" and "notice" pass through, and an empty string
        // becomes "daily"; any other value reaches IntentApp with no path set.
        if(paths.equals("mail")){
            bean.setPath_url("mail");
        }else if(paths.equals("notice")){
            bean.setPath_url("notice");
        }else if(paths.equals("")){
            bean.setPath_url("daily");
        }else if(paths.contains("gapp")){
            // substring(4) removes the first four characters, which is the "gapp" prefix when the
            // value starts with it, e.g. "gapp12" gives "12".
            IntentListGapp(paths.substring(4));
            return;
        }
        IntentApp(bean,"type1","导航",2);
    }

    /**
     * Shows the progress dialog, which both callbacks dismiss, then posts flag=0, the tid and the
     * stored host.
     */
    private void getJson() {
        DialogUtil.getInstance().showProgressDialog(AppHubNavActivity.this);
        RequestParams params=new RequestParams();
        params.put("flag","0");
        params.put("tid",tid);
        params.put("host", Cfg.loadStr(this,"host",""));//host
        RequestPost_Host("/app/home/a/nav_appv1.php", params, new RequestDate(FavorBeanList.class, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                FavorBeanList mList = (FavorBeanList) responseObj;

                mo_url = mList.getMo_url();
                gappBeans = mList.getApp();
                // A non-empty mo_url selects the web layout; otherwise the app list, if it has
                // entries, becomes one grid. When both are missing, nothing is added and only the
                // dialog closes.
                if (mo_url != null && !TextUtils.isEmpty(mo_url)) {
                    initPager();


                    //init BannerPager n个广告图片
                    initBannerPager(getBannerList(mList.getBanner_list()));
                    //access webview
                    mo_url = mo_url + "?token=" + Cfg.loadStr(getApplicationContext(), "tokens", "") + "&uid=" + Cfg.loadStr(getApplicationContext(), "uid", "") + "&eid=" + Cfg.loadStr(getApplicationContext(), "eid", "");
                    // Sets the session cookie before loadUrl so that the first request to the
                    // page's host already carries it.
                    synCookies(AppHubNavActivity.this, mo_url, mSession);
                    webView.loadUrl(mo_url);
                    webView.setWebViewClient(new MyWebViewClient());

                } else if (gappBeans != null && gappBeans.size() > 0) {//否则如果 gapp 存在加载gapp
                    // Hides the scrolling pager/web layout and adds the grid straight into
                    // nav_layout, filling its parent.
                    sl_nav.setVisibility(View.GONE);
                    GridView gridView = new GridView(AppHubNavActivity.this);
                    gridView.setAdapter(new AppHubAdapter(AppHubNavActivity.this, gappBeans));
                    gridView.setOnItemClickListener(clickListener);
                    gridView.setSelector(R.drawable.select_item);
                    gridView.setBackgroundColor(Color.TRANSPARENT);
                    gridView.setVerticalScrollBarEnabled(false);
                    gridView.setNumColumns(4);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    gridView.setLayoutParams(lp);
                    nav_layout.addView(gridView);
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        }));
    }

    //初始化应用分页
    void initPager() {
        //总个数/每页个数（8）
        if (gappBeans == null) {
            gappBeans = new ArrayList<>();
        }
        // Divides by 8.0 so that a partial last page counts, e.g. 17 apps gives ceil(2.125) = 3
        // pages and 0 apps gives 0 pages.
        len = (int) Math.ceil(gappBeans.size() / 8.0);
        //创建
        List<View> list = new ArrayList<>();
        for (int k = 0; k < len; k++) {
            // 获取每界面的GridView
            GridView gridView = new GridView(this);
            // Each page's grid gets the whole list plus its page index k.
            gridView.setAdapter(new AppHubPagerAdapter(this, gappBeans, k));
            gridView.setOnItemClickListener(clickListener);
            gridView.setSelector(R.drawable.select_item);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setNumColumns(4);
            list.add(gridView);
        }

        // Keeps every page alive offscreen, so the prebuilt grids are never destroyed and rebuilt
        // while swiping.
        pager.setOffscreenPageLimit(len);
        pager.setAdapter(new MyViewPagerAdapter(list));
        pager.setOnPageChangeListener(new GuidePageChangeListener(len,gallery_out));

        // Skipped for an empty list, because getChildAt(0) below would return null when no dots
        // exist.
        if (gappBeans.size() != 0) {
            gallery_out.removeAllViews();
            for (int i = 0; i < len; i++) {
                ImageView iv = new ImageView(this);
                iv.setBackgroundResource(R.drawable.page_indicator_unfocused);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 10, 20);
                iv.setLayoutParams(params);
                gallery_out.addView(iv);
            }
            pager.setOffscreenPageLimit(len);
            // Highlights the first dot to match the pager's starting position 0.
            gallery_out.getChildAt(0).setBackgroundResource(R.drawable.page_indicator_focused);
        }
    }

    /**
     * Shared by the paged grids and the fallback grid; it requires each adapter's getItem to
     * return a FavorBean.
     */
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FavorBean bean = (FavorBean) parent.getAdapter().getItem(position);
            IntentApp(bean,"type1","导航",2);
        }
    };

    private List<Map<String, String>> getBannerList(String json) {
        List<Map<String, String>> listMap = new ArrayList<>();
        String str = Cfg.loadStr(this,"host","");//host
        JSONArray jsonArray = JSON.parseArray(json);
        if (jsonArray == null) {
            return null;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            Map<String, String> map = new HashMap<>();
            JSONObject object=jsonArray.getJSONObject(i);
            map.put("img", str + object.getString("img"));
            map.put("url", str + object.getString("url"));

            listMap.add(map);
        }
        return listMap;
    }

    private void initBannerPager(List<Map<String, String>> listMap) {
        // With no entries, the banner and its dots are hidden instead of being left empty.
        if (listMap == null || listMap.isEmpty()) {
            banner.setVisibility(View.GONE);
            banner_cursor.setVisibility(View.GONE);
        } else {
            List<View> list = new ArrayList<>();
            //init pager adapter
            for (int k = 0; k < listMap.size(); k++) {
                ImageView imageView = new ImageView(this);
                UtilsTool.imageloadnormal(this, imageView, listMap.get(k).get("img"));
                // A final copy per image, so each click listener opens its own banner's URL.
                final String url = listMap.get(k).get("url");
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the banner link in WebActivity, using this screen's name as the
                        // title.
                        startActivity(new Intent(AppHubNavActivity.this, WebActivity.class).putExtra("url", url).putExtra("title",name));
                    }
                });
                list.add(imageView);
            }
            banner.setOffscreenPageLimit(listMap.size());
            banner.setAdapter(new MyViewPagerAdapter(list));
            banner.setOnPageChangeListener(new GuidePageChangeListener(listMap.size(),banner_cursor));

            // Clears old dots first so that the dot count equals the page count that
            // GuidePageChangeListener indexes into.
            banner_cursor.removeAllViews();
            for (int i = 0; i < listMap.size(); i++) {
                ImageView iv = new ImageView(this);
                iv.setBackgroundResource(R.drawable.page_indicator_unfocused);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 20, 10, 20);
                iv.setLayoutParams(params);
                banner_cursor.addView(iv);
            }
            banner_cursor.getChildAt(0).setBackgroundResource(R.drawable.page_indicator_focused);
        }
    }

    /**
     * Serves a fixed list of prebuilt views; instantiateItem adds the view and returns it as its
     * own key, which isViewFromObject then matches by identity.
     */
    class MyViewPagerAdapter extends PagerAdapter {
        List<View> list;

        public MyViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Uses "lenght" as the dot count. It must not exceed the layout's child count, or getChildAt
     * returns null.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        int lenght;
        LinearLayout layout;

        public GuidePageChangeListener(int lenght,LinearLayout layout) {
            this.lenght = lenght;
            this.layout = layout;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Resets every dot, then focuses the one for the selected page index.
            for (int i = 0; i < lenght; i++) {
                layout.getChildAt(i).setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            layout.getChildAt(arg0).setBackgroundResource(R.drawable.page_indicator_focused);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isNavHost(url)) {
                synCookies(AppHubNavActivity.this, url,mSession);
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pb_load.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Updated at each page start, so the goToApp bridge is enabled only while a same-host
            // page is showing.
            navPage = isNavHost(url);
            pb_load.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            // Refreshes the cookie for each same-host resource as well, so subresource requests
            // also carry the session.
            if (isNavHost(url)) {
                synCookies(AppHubNavActivity.this, url,mSession);
            }
            super.onLoadResource(view, url);
        }
    }

    private boolean isNavHost(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mo_url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(mo_url).getHost());
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the alert text as a toast, then still lets the default handling run.
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Scales WebView progress from 0–100 to the 0–10000 range used by the window progress
            // feature.
            AppHubNavActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            super.onProgressChanged(view, newProgress);
        }

    }

    /**
     * Sets PHPSESSID to the given session for the URL's domain. createInstance must come before
     * CookieSyncManager.getInstance, and sync pushes the cookie to storage.
     */
    public void synCookies(Context context, String url, String sessionId) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, "PHPSESSID=" + sessionId);
        CookieSyncManager.getInstance().sync();
    }
}
