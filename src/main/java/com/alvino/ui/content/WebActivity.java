/*
 * Shows a web page inside the app and keeps a PHP session cookie on requests to the configured
 * host. The start address comes from the "aid" and "url" extras plus the stored login values. The
 * main web view and every window opened by page script share one download listener, chrome client,
 * view client and the "Android" script bridge. After each page finishes, injected script passes
 * the stripped body text and the first image address to showContext, which fills WebContext and
 * FirstImageUrl. The share button checks for WeChat and asks for storage permission; the user then
 * picks chat or timeline, the image is downloaded, and a webpage message is sent.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestFileListener;
import com.alvino.http.XutilsTool;
import com.alvino.model.FileBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.ImageTools;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the object exposed to page script as "Android", so its public methods are
 * what the page can reach.
 */
@SuppressLint("JavascriptInterface")
public class WebActivity extends BaseActivity implements OnClickListener {
	private WebView webView;
	private ProgressBar pb_load;
	private TextView textView;
	private TextView close;
	private TextView share;
	/**
	 * url is rewritten with the token query in the default branches, so later code sees the full
	 * address.
	 */
	private String url, title;
	private FileBean fileBean;
	private String aid;
	/**
	 * Only the default branches of onCreate load this; for the fixed-path, app_store, 10000011 and
	 * 00000001 starts it stays null.
	 */
	private String mSession;
	/**
	 * Filled by showContext after each page load and emptied after a share request is accepted; it
	 * is the share description and, for timeline posts, also the title.
	 */
	private String WebContext;//网页正文
	/**
	 * Address of the page's first img, or empty when it has none; getContAdImg downloads it as the
	 * share thumbnail.
	 */
	private String FirstImageUrl;//分享第一张图片

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		textView = (TextView) findViewById(R.id.textTitleName);
		close = (TextView) findViewById(R.id.textTitleRight2);
		share = (TextView) findViewById(R.id.textTitleRight);
		webView = (WebView) findViewById(R.id.activity_webview);
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		title = getIntent().getStringExtra("title");
		aid = getIntent().getStringExtra("aid");
		url = getIntent().getStringExtra("url");
		LogUtil.e("WebActivity", url);
		textView.setText(title);
		// 关闭按钮
		close.setText("关闭");
		close.setOnClickListener(this);
		//分享按钮
		if (getIntent().hasExtra("share")) {
			share.setText("分享");
			share.setOnClickListener(this);
		}
		// 配置WebView
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);// 设置JavaScript
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// JS开启window.open
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用缓存
		settings.setSupportMultipleWindows(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDisplayZoomControls(false);
		// Below 4.2 every public method is open to the page's script, not only showContext.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(this, "Android");
		}
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		// Starts at 25 percent zoom, which works together with the wide view port and overview
		// mode set above.
		webView.setInitialScale(25);
		// Every stored value defaults to the empty string, so a missing eid still yields a query
		// such as "eid=" with nothing after it.
		String login = Cfg.loadStr(getApplicationContext(), "regUrl", "");
		String token = Cfg.loadStr(getApplicationContext(), "tokens", "");
		String uid = Cfg.loadStr(getApplicationContext(), "uid", "");
		String eid = Cfg.loadStr(getApplicationContext(), "eid", "");
		// For example, aid "10000038" with eid 7 and uid 3 loads regUrl +
		// "/app/agent_plat/customer_track/p/index.php?eid=7&uid=3".
		if (!TextUtils.isEmpty(aid)) {
			if (aid.equals("10000040")) {
				webView.loadUrl(login
						+ "/app/agent_plat/agent_info/p/index.php?eid=" + eid);
			} else if (aid.equals("10000039")) {
				//客户管理
				webView.loadUrl(login
						+ "/app/agent_plat/customer_manage/p/index.php?eid=" + eid);
			} else if (aid.equals("10000038")) {
				//客户跟踪
				webView.loadUrl(login
						+ "/app/agent_plat/customer_track/p/index.php?eid="
						+ eid + "&uid=" + uid);
			} else if (aid.equals("app_store")) {
				//应用市场
				webView.loadUrl(url + "&token=" + token + "&uid=" + uid
						+ "&eid=" + eid);
			} else if (aid.equals("10000011")) {
				// The orientation is forced before the load, so the page first lays out in
				// landscape.
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//强制为横屏;
				webView.loadUrl(url + "?token=" + token + "&uid=" + uid
						+ "&eid=" + eid);
			} 
			else if (aid.equals("00000001")) {
				// This address is loaded unchanged, with no token parameters and no session cookie
				// set beforehand.
				webView.loadUrl(url);
			}
			else {
				// The cookie is written before loadUrl so that even the first request carries the
				// session.
				mSession = Cfg
						.loadStr(getApplicationContext(), "session", "");
				url = url + "?token=" + token + "&uid=" + uid + "&eid=" + eid;
				synCookies(this, url, mSession);
				webView.loadUrl(url);
			}
		} else {
			mSession = Cfg.loadStr(getApplicationContext(), "session", "");
			url = url + "?token=" + token + "&uid=" + uid + "&eid=" + eid;
			synCookies(this, url, mSession);
			webView.loadUrl(url);
		}
	}

	/**
	 * Handles downloads for the main view and for each child window.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLengt) {
			// 解析文件路径与文件名
			if (url.indexOf("ORG_ATTACHMENT_NAME=") >= 0) {
				// A single FileBean is reused, and each attachment overwrites the one before.
				if (fileBean == null) {
					fileBean = new FileBean();
				}
				try {
					// The part after the marker is GBK-decoded to get the display name.
					String filename = URLDecoder.decode(
							url.split("ORG_ATTACHMENT_NAME=")[1], "GBK");
					// The type is the text after the last dot: "...x.png" gives "png". With no
					// dot, the index is -1 + 1 = 0, so the whole URL is taken.
					String fileMime = url.substring(url.lastIndexOf(".",
							url.length()) + 1, url.length());
					fileBean.setFile_real_path(url);
					fileBean.setFile_name(filename);
					fileBean.setFile_mimetype(fileMime);
					if (fileMime.equalsIgnoreCase("png")
							|| fileMime.equalsIgnoreCase("jpg")
							|| fileMime.equalsIgnoreCase("jpng")) {
						fileBean.setIs_image("1");
					} else {
						fileBean.setIs_image("0");
					}
					List<FileBean> list = new ArrayList<FileBean>();
					list.add(fileBean);
					// showpop receives a one-element list with the attachment at position 0.
					showpop(list, fileBean, 0);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// After handing the URL to another app, the page steps back in history, or the
				// activity closes if there is none.
				onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight2:
			// 关闭页面
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.textTitleRight:
			// 判断是否安装微信客户端和客户端是否支持API
			if (MyApplication.getInstance().api.isWXAppInstalled()
					&& MyApplication.getInstance().api.isWXAppSupportAPI()) {
				PermissionGen.needPermission(this, 100,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
			} else {
				ShowToast("未安装微信");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Back first walks the web history and only closes the activity when there is none left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			AppManager.getAppManager().finishActivity(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// The dialog opens here only on Android M or later with storage permission granted;
			// otherwise the permission toast is shown.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				// 弹出分享选择框
				ShareWeiXin();
			} else {
				ShowToast(getString(R.string.rc_permission_grant_needed));
			}
		}
	}

	// 微信分享
	@PermissionSuccess(requestCode = 100)
	public void ShareWeiXin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_shareweixin, null);
		ImageView weixin = (ImageView) view
				.findViewById(R.id.mine_share_weixin);
		ImageView weixinf = (ImageView) view
				.findViewById(R.id.mine_share_weixinf);
		final AlertDialog mDialog = builder.create();
		// setContentView comes after show because the dialog builds its own layout when first
		// shown, which would replace a view set earlier.
		mDialog.show();
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getContAdImg(true);
				mDialog.dismiss();
			}
		});
		weixinf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getContAdImg(false);
				mDialog.dismiss();
			}
		});
	}

	private void getContAdImg(final boolean issession) {
		// A null or empty address here reaches the download call unchanged; the failure path then
		// shares the favicon instead.
		String getImg = FirstImageUrl;
		//本地缓存文件的路径
		String savePath = FileUtil.getCachePath() + "/icon.jpg";
		//创建请求参数对象，并设置请求结果返回回调监听
		XutilsTool.DownLoadFile(getImg, savePath, new RequestDate(
				new RequestFileListener() {
					//下载进度更新
					@Override
					public void progress(long total, long current) {

					}
					//下载成功
					@Override
					public void onSuccess(Object object) {
						// issession true means a chat share and false means a timeline share; the
						// downloaded file is read back as the thumbnail bytes.
						boolean isconnect = ShareWeiXin(issession, ImageTools
								.getBytesformSDCard(object.toString()));
						if (isconnect) {
							// Clearing these only after an accepted request keeps the text for a
							// retry if sending failed.
							FirstImageUrl = "";
							WebContext = "";
						} else {
							LogUtil.e("boolean","false");
						}
					}
					//下载失败
					@Override
					public void onFailure(Object object) {
						// When the image can't be downloaded, the page favicon is compressed and
						// used as the thumbnail instead.
						boolean isconnect = ShareWeiXin(issession, ImageTools
								.bmpToByteArray(webView.getFavicon(), true));
						if (isconnect) {
							FirstImageUrl = "";
							WebContext = "";
						} else {
							LogUtil.e("boolean","false");
						}
					}
				}));
	}

	private boolean ShareWeiXin(boolean issession, byte[] bmp) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webView.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// A chat share uses the page title; a timeline share uses the text excerpt, which also
		// fills the description in both cases.
		msg.title = issession ? webView.getTitle() : WebContext;
		msg.description = WebContext;
		msg.thumbData = bmp;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp keeps each transaction id distinct between requests made in different
		// milliseconds.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = issession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		// The chosen scene is recorded on the application object before sending.
		MyApplication.getInstance().scene = req.scene;
		return MyApplication.getInstance().api.sendReq(req);
	}
	
	/**
	 * Text over 80 characters keeps its first 80, untrimmed: 100 characters give characters 0 to
	 * 79. Text of 1 to 80 characters is trimmed. Null or empty text falls back to the page title,
	 * which is set only after this method returns. img is stored as given.
	 */
	@JavascriptInterface
	public void showContext(String text,String img){
		if(!TextUtils.isEmpty(text)&&text.length()>80){
			WebContext = text.substring(0, 80);
		}else if(!TextUtils.isEmpty(text)&&text.length()>0&&text.length()<=80){
			WebContext = text.trim();
		}else{
			// The bridge calls in on its own thread; the web view is read on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebContext = webView.getTitle();
				}
			});
		}
		FirstImageUrl = img;
	}

	private class MyWebChromeClient extends WebChromeClient {
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			
			// The child view copies the main view's settings, listeners and bridge, so pages
			// opened by window.open behave like the main page.
			WebView newWebView = new WebView(WebActivity.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			newWebView.setLayoutParams(params);
			newWebView.getSettings().setJavaScriptEnabled(true);// 设置JavaScript
			newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// JS开启window.open
			newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置不使用缓存
			newWebView.getSettings().setSupportMultipleWindows(true);
			newWebView.getSettings().setSupportZoom(true);
			newWebView.getSettings().setBuiltInZoomControls(true);
			newWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
			newWebView.getSettings().setUseWideViewPort(true);
			newWebView.getSettings().setLoadWithOverviewMode(true);
			newWebView.getSettings().setDisplayZoomControls(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				newWebView.addJavascriptInterface(WebActivity.this, "Android");
			}
			newWebView.setDownloadListener(new MyWebViewDownLoadListener());
			newWebView.setWebChromeClient(new MyWebChromeClient());
			newWebView.setWebViewClient(new MyWebViewClient());
			newWebView.setInitialScale(25);
			// The child is added inside the requesting view; sending the transport message
			// delivers it to the page that called window.open.
			view.addView(newWebView);
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(newWebView);
			resultMsg.sendToTarget();
			newWebView.setWebViewClient(new MyWebViewClient());
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The dialog can't be cancelled, so the script stays blocked until the button confirms
			// the result; returning true marks the alert as handled here.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					WebActivity.this)
					.setMessage(message)
					.setPositiveButton(R.string.text_right,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// Removes the window from the main web view, which is where windows opened by the main
			// page were added.
			webView.removeView(window);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Page progress 0 to 100 is scaled to the window's 0 to 10000 range, so 50 becomes
			// 5000.
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A page without a title shows its address in the header instead.
			if (!TextUtils.isEmpty(title)) {
				textView.setText(title);
			} else {
				textView.setText(view.getUrl());
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A tel: link asks before dialing. The prompt shows the text from the colon on, so
			// "tel:123" appears as ":123".
			if (url.startsWith("tel:")) {
				final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				MyDialogTool.showCustomDialog(WebActivity.this, "是否拨打"
						+ url.substring(url.indexOf(":"), url.length()) + "？",
						new MyDialogTool.DialogCallBack() {
							@Override
							public void setOnConfrimListener() {
								startActivity(intent);
							}

							@Override
							public void setOnCancelListener() {
							}
						});
			} else {
				// Other links load in the same view, with the cookie rewritten first when a
				// session was loaded; returning true means the view never hands the link to
				// another app.
				if (!TextUtils.isEmpty(mSession)) {
					synCookies(WebActivity.this, url, mSession);
				}
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the loading bar, since no finish callback will hide it after the error.
			pb_load.setVisibility(View.GONE);
			Toast.makeText(WebActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Rewrites the cookie at each page start; synCookies itself skips hosts other than the
			// stored one.
			synCookies(WebActivity.this, url, mSession);
			pb_load.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pb_load.setVisibility(View.GONE);
			// The script strips tags, line breaks, &nbsp; and all whitespace from the body text.
			// It then passes that text and the first img src, or '' when there is none, to
			// showContext through the bridge.
			view.loadUrl("javascript:window.Android.showContext(document.getElementsByTagName('body')[0].innerHTML.replace(/<.+?>/gim,'').replace(/<\\/?[^>]*>/g,'').replace(/[ | ]*\\n/g,'\\n').replace(/\\n[\\s| | ]*\\r/g,'\\n').replace(/&nbsp;/ig,'').replace(/\\s/g,''), (document.getElementsByTagName('img')[0]||{src:''}).src);");
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// Each subresource request also gets the cookie, subject to the same host check.
			synCookies(WebActivity.this, url, mSession);
			super.onLoadResource(view, url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause, including leaving for WeChat or the dialer, reloads the page. The next
		// onPageFinished then refills WebContext and FirstImageUrl.
		webView.reload();
	}

	public void synCookies(Context context, String url, String session) {
		// The session is the company server's ("host"); pages and resources of other hosts get none.
		if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Cfg.loadStr(context, "host", "")).getHost())) {
			return;
		}
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The session is written as a PHPSESSID cookie scoped to this URL, and sync then flushes
		// it to the cookie store.
		cookieManager.setCookie(url, "PHPSESSID=" + session);

		CookieSyncManager.getInstance().sync();
	}
}
