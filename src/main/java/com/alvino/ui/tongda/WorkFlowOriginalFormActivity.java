/*
 * Loads the URL from the url extra into a WebView with JavaScript and zoom turned on. A progress
 * bar tracks loading, and the back key steps back through the page history before closing the
 * screen.
 */
package com.alvino.ui.tongda;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;

/**
 * 显示工作流原始表单："url"为通达OA的 original_form.php 地址
 */
public class WorkFlowOriginalFormActivity extends BaseActivity {
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		((TextView) findViewById(R.id.textTitleName)).setText(R.string.flow_original_form);
		final ProgressBar pb_load = (ProgressBar) findViewById(R.id.pb_load);
		webView = (WebView) findViewById(R.id.activity_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// 页面内的跳转留在当前WebView中
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb_load.setProgress(newProgress);
				// Hidden at 100 and shown again when the next page starts loading.
				pb_load.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back goes through the page history first and closes the screen only when there are no
		// pages left to go back to.
		if (webView.canGoBack())
			webView.goBack();
		else
			AppManager.getAppManager().finishActivity(this);
	}
}
