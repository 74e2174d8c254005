/*
 * FrameLayout hosting one WebView inflated from a layout and configured once at construction, with
 * JavaScript and DOM storage on and caching off. The WebViewClient loads every link in the same
 * view. After openPacket has been called, it also watches for a packet-opening URL and records the
 * outcome in RESULT_TAG. goBack uses the current URL to decide whether to step back in history or
 * finish the host Activity, returning RESULT_TAG as the Activity result when leaving the packet
 * detail page.
 */
package com.meltario.im.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.meltario.im.R;

import java.util.Map;

public class EnWebView extends FrameLayout {
    private WebView webView = null;
    /**
     * Both markers are matched with contains, so they can appear anywhere in the URL.
     */
    private static final String IS_OPEN_PACKET = "isNew=1";
    private static final String IS_OPEN_LAST_PACKET = "isOver=1";
    /**
     * Stays empty until a packet-opening URL is seen; goBack sends a result only when it is
     * non-empty.
     */
    private String RESULT_TAG = "";
    private boolean isOpenPacjet = false;
    /**
     * Latches after the first match, so later packet URLs do not overwrite RESULT_TAG.
     */
    private boolean isNew = false;
    private Context context;

    public EnWebView(Context context) {
        this(context, null);
    }

    public EnWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
        setWebView();
    }

    private void initView() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = (WebView) LayoutInflater.from(getContext()).inflate(R.layout._webview, null);
        addView(webView, lp);
    }

    @SuppressLint("NewApi")
    private void setWebView() {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        // Each instance starts with no cached files, back history or saved form data from earlier
        // pages.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // The paired setters run in sequence and the later value wins: wide viewport on, initial
        // focus off and network images not blocked.
        mWebSettings.setUseWideViewPort(false);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setNeedInitialFocus(true);
        mWebSettings.setNeedInitialFocus(false);
        mWebSettings.setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE fetches every resource from the network instead of the cache.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setSupportZoom(true);        //支持缩放
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setBlockNetworkImage(true);
        mWebSettings.setBlockNetworkImage(false);
        webView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                // Example: after openPacket, the first link containing "isNew=1" sets RESULT_TAG
                // to "openPacket", or to "openLastPacket" if it also contains "isOver=1". Without
                // openPacket, or once isNew is set, the tag is left unchanged.
                if (isOpenPacjet && url.contains(IS_OPEN_PACKET) && !isNew) {
                    isNew = true;
                    RESULT_TAG = "openPacket";
                    if (url.contains(IS_OPEN_LAST_PACKET)) {
                        RESULT_TAG = "openLastPacket";
                    }
                }
                return true;
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        if (webView != null)
            webView.loadUrl(url);
    }

    public void openPacket(String url) {
        // Only later link navigations pass through shouldOverrideUrlLoading, so the URL loaded
        // here is not itself checked for the packet markers.
        isOpenPacjet = true;
        if (webView != null)
            webView.loadUrl(url);
    }

    /**
     * The map supplies extra HTTP request headers for this load.
     */
    public void loadUrl(String url, Map map) {
        if (webView != null)
            webView.loadUrl(url, map);
    }

    @SuppressLint("NewApi")
    public void loadUrl(String url, byte[] parms) {
        // Sends parms as the body of a POST request to url.
        if (webView != null)
            webView.postUrl(url, parms);
    }


    public void goBack(Activity context) {

        // With no back history, the Activity finishes whatever page is shown.
        if (webView.canGoBack()) {
            // On this page the Activity finishes instead of going back. It returns RESULT_OK with
            // the "RESULT_TAG" extra only when a tag was recorded.
            if (webView.getUrl().contains("grabBriberyMoneyDetail")) {
                if (RESULT_TAG != null && RESULT_TAG.length() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("RESULT_TAG", RESULT_TAG);
                    context.setResult(Activity.RESULT_OK, intent);
                }
                context.finish();
            } else if (webView.getUrl().contains("wallets/index.shtml")) {
                context.finish();
            } else {
                webView.goBack();
            }
        } else {
            context.finish();
        }
    }
}
