/*
 * Shows a web page in an EnWebView in one of five modes, chosen from boolean intent extras: user
 * agreement, wallet, envelope detail, trade history, or a default that opens a packet. The
 * agreement and detail modes load their page straight away, while the other three first fetch a
 * web token and load their page in the refreshUI override once it arrives. A JavaScript bridge
 * lets the page close the screen, and Back is passed to the web view.
 */
package com.meltario.im.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meltario.im.R;
import com.meltario.im.util.ConstantUtil;
import com.meltario.im.widget.ActionBarView;
import com.meltario.im.widget.CommonProgressDialog;
import com.meltario.im.widget.EnWebView;

public class EnBrowserActivity extends BaseActivity {
	private EnWebView en_webview;
	private CommonProgressDialog commonProgressDialog;
	/**
	 * Kept as fields because refreshUI reads them after the token arrives; the other mode flags
	 * never need a token, so they stay local.
	 */
	boolean isWallet=false,isTradeHistory=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		commonProgressDialog = new CommonProgressDialog(this);
		setContentView(R.layout._browsers);
		actionBarView=(ActionBarView)findViewById(R.id.actionbar);
		// Hidden by default; every mode except the default packet view shows it again.
		actionBarView.setVisibility(View.GONE);
		en_webview = (EnWebView)findViewById(R.id.en_webview);
		// The page reaches the bridge as js2java_android, and only its methods marked
		// @JavascriptInterface can be called.
		en_webview.getWebView().addJavascriptInterface(new NativeHtml5(),"js2java_android");


		boolean isProtocol = getIntent().getBooleanExtra("isProtocol", false);
		isWallet = getIntent().getBooleanExtra("isWallet", false);
		boolean isEnvelopeDetail = getIntent().getBooleanExtra("isEnvelopeDetail", false);
		isTradeHistory = getIntent().getBooleanExtra("isTradeHistory", false);
		// Checked in order, so if several extras are true the first one wins.
		if (isProtocol){
			actionBarView.setVisibility(View.VISIBLE);
			actionBarView.setTitle("红包平台用户协议");
			String url= getIntent().getStringExtra("url");
			// With a missing or empty url the agreement screen stays blank.
			if (url!=null&&url.length()>0){
				en_webview.loadUrl(url);
			}
		}else if(isWallet) {
			actionBarView.setVisibility(View.VISIBLE);
			actionBarView.setBarColor(ConstantUtil.WALLET_BAR_COLOR);
			getWebToken();
			en_webview.getWebView().setWebChromeClient(new WebChromeClient(){
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					actionBarView.setTitle(title);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// Closes the dialog that refreshUI opened before loading the wallet page.
					if(newProgress>=100){
						commonProgressDialog.dismiss();
					}
				}
			});

		} else if(isEnvelopeDetail){
			actionBarView.setVisibility(View.VISIBLE);
			en_webview.getWebView().setWebChromeClient(new WebChromeClient() {
						public void onReceivedTitle(WebView view, String title) {
							super.onReceivedTitle(view, title);
							actionBarView.setTitle(title);
						}
					  });

			// If the extra is missing, the concatenation puts the text "null" in the query.
			String envelopesID = getIntent().getStringExtra("envelopesID");

			// userid comes from the base onCreate, which ran in super.onCreate above.
			en_webview.loadUrl("http://api.redpacket.example/h5/v1/redEnvelope/briberyMoneyDetail.shtml?envelopeId=" + envelopesID + "&partnerId=YOUR_PARTNER_ID&custUid="+userid);
		}else if(isTradeHistory) {
			actionBarView.setVisibility(View.VISIBLE);
			en_webview.getWebView().setWebChromeClient(new WebChromeClient(){
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					actionBarView.setTitle(title);
				}
			});
			getWebToken();
		}  else {
			// Only the default packet mode shows through the web view's background.
			en_webview.getWebView().setBackgroundColor(Color.TRANSPARENT);
			getWebToken();
		}

	}
	@Override
	public void refreshUI(String token) {
		super.refreshUI(token);
		// Mode flags pick the page; the agreement and detail modes never fetch a token, so they do
		// not reach this point.
		if(isWallet){
			commonProgressDialog.show();
			en_webview.loadUrl("http://api.redpacket.example/h5/v1/redEnvelope/wallets/index.shtml?webToken="+token);
		}else if(isTradeHistory){
			en_webview.loadUrl("http://api.redpacket.example/h5/v1/redEnvelope/wallets/tradeHistory.shtml?webToken="+token);
		}else {
			StringBuffer url = new StringBuffer("http://api.redpacket.example/h5/v1/redEnvelope/index.shtml");
			// The packet id comes from the en_id extra, and this page opens through openPacket
			// rather than loadUrl.
			url.append("?envelopeId=").append(getIntent().getStringExtra("en_id")).append("&webToken=").append(token);
			en_webview.openPacket(url.toString());
		}
	}

    // 此处为与 Html5 的交互类
    class NativeHtml5 implements NativeHtml5Interface {

        // 必须为 public，否则 webView 无法调用
        @Override
        @JavascriptInterface
        public void h5_2_close() {
			EnBrowserActivity.this.finish();

        }
    }

    interface NativeHtml5Interface {
        void h5_2_close();
    }

	@Override
	public void onBackPressed() {
		// super is not called, so the web view wrapper, which gets this activity, decides whether
		// to go back or leave.
		en_webview.goBack(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog that is still showing from leaking its window when the
		// activity is destroyed.
		if (commonProgressDialog != null) {
			commonProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}
