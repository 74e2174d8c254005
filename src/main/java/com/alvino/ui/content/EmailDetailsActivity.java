/*
 * Shows one mail message fetched from the server and lets the user step to the previous or next
 * entry of a list handed over by the caller, or open the compose screen to reply, reply to all,
 * forward or write a new mail. onCreate reads the session, mtype, a JSON mail list and a position
 * from the launching intent. QuestMessage posts a read request, and on success it fills emailBean
 * and fileBeans and calls initData to render the header fields, the HTML body and the attachment
 * grid. Without a "mid" extra, position drives the arrow buttons and the list's read flags, and
 * the updated list is returned as the activity result on back.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.EmailBean;
import com.alvino.model.FileBean;
import com.alvino.ui.adapter.MyAttachAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class EmailDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Renders the message body as HTML with JavaScript off. Its clients attach the session cookie
	 * and hide the view while a page loads.
	 */
	private WebView webView1;
	private TextView downText, upText, senderText, recipient_text, title_text,
			send_timeText, copy_text, toptext;
	private LinearLayout reply, forward, replyAll, create;
	private GridView gridView;
	/**
	 * Holds the message last loaded by QuestMessage and is replaced on each successful load. The
	 * compose buttons pass whichever message is current.
	 */
	private EmailBean emailBean;
	private String mtype = "";
	private MyAttachAdapter myAttachAdapter;
	private String webviewUrl;
	private String mSession;
	private RelativeLayout relativelayout5;
	/**
	 * Parsed from the "emailList" extra. Entries get their read flag set as they are viewed, and
	 * the whole list is serialized back as the result in BackIntent.
	 */
	private List<EmailBean> emailList;
	/**
	 * Index into emailList of the shown message. The arrows move it by one, and initPosition
	 * disables the arrow at either end so it stays within 0..size-1.
	 */
	private int position;
	/**
	 * Attachments of the current message. The field is null until the first successful load and is
	 * never reset to null afterwards.
	 */
	private List<FileBean> fileBeans;

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_details);
		// Later sent by synCookies as the PHPSESSID cookie value.
		mSession = Cfg.loadStr(getApplicationContext(), "session", "");
		mtype = getIntent().getStringExtra("mtype");
		emailList = JSON.parseArray(getIntent().getStringExtra("emailList"),
				EmailBean.class);
		position = getIntent().getIntExtra("realPosition", 0);
		initView();
		// For the "smail" type the reply button stops taking clicks, and its label (the second
		// child) is greyed.
		if (mtype.equals("smail")) {
			reply.setClickable(false);
			((TextView) reply.getChildAt(1)).setTextColor(Color.GRAY);
		}
		// With a "mid" extra the message is opened directly and the list and arrows are left
		// alone. Otherwise the id comes from emailList at position, after the arrow states are
		// set.
		if (this.getIntent().hasExtra("mid")) {
			QuestMessage(mtype, this.getIntent().getStringExtra("mid"));
		} else {
			initPosition();
			QuestMessage(mtype, emailList.get(position).getMid());
		}
	}

	private void QuestMessage(String mtype, String mid) {
		// The progress dialog stays up until either callback dismisses it.
		DialogUtil.getInstance().showProgressDialog(EmailDetailsActivity.this);
		RequestParams params = new RequestParams();
		params.put("mtype", mtype);
		params.put("mid", mid);
		params.put("sod", "read");
		RequestPost_Host("/app/mail/a/data.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				// The response is read twice. It is read once as a generic object for keys that
				// don't map onto bean fields ("fid", "fname", "has_file", "file_info"), and once
				// into EmailBean.
				JSONObject object = JSON.parseObject(responseObj.toString());
				emailBean = JSON.parseObject(object.toString(),
						EmailBean.class);
				emailBean.setFrom_uid(object.getString("fid"));
				emailBean.setFrom_name(object.getString("fname"));
				// Guarantees a list exists for the clear below and for the forward extra.
				if (fileBeans == null) {
					fileBeans = new ArrayList<FileBean>();
				}
				// Only a "has_file" value equal to the string "1" loads attachments. Anything
				// else, or a missing key, empties the list so the previous message's files don't
				// remain.
				if (object.containsKey("has_file")
						&& object.get("has_file").equals("1")) {
					JSONArray array = object.getJSONArray("file_info");
					fileBeans = JSON.parseArray(array.toString(), FileBean.class);
				} else {
					fileBeans.clear();
				}
				initData();
				// Marks the entry read only in list mode, so the caller gets the changed flag back
				// through BackIntent.
				if (!getIntent().hasExtra("mid"))
					emailList.get(position).setRead_flag("1");
			}

			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}

	/**
	 * Looks up the views, sets the title and a right margin of 60 on the up arrow, and configures
	 * the WebView for pinch zoom with no on-screen zoom buttons. It routes every button to onClick
	 * and grid taps to clickListener.
	 */
	private void initView() {
		toptext = (TextView) findViewById(R.id.textTitleName);
		toptext.setText(R.string.email_text_detail);
		upText = (TextView) findViewById(R.id.textTitleRight);
		UtilsTool.setMargins(upText, 0, 0, 60, 0);
		downText = (TextView) findViewById(R.id.textTitleRight2);
		senderText = (TextView) findViewById(R.id.senderText);
		recipient_text = (TextView) findViewById(R.id.recipient_text);
		copy_text = (TextView) findViewById(R.id.copy_text);
		title_text = (TextView) findViewById(R.id.title_text);
		send_timeText = (TextView) findViewById(R.id.send_timeText);
		gridView = (GridView) findViewById(R.id.gv_email_files);
		relativelayout5 = (RelativeLayout) findViewById(R.id.relativelayout5);
		reply = (LinearLayout) findViewById(R.id.btn_email_reply);
		forward = (LinearLayout) findViewById(R.id.btn_email_forward);
		replyAll = (LinearLayout) findViewById(R.id.btn_email_replyAll);
		create = (LinearLayout) findViewById(R.id.btn_email_create);
		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.getSettings().setSupportZoom(true);
		webView1.getSettings().setBuiltInZoomControls(true);
		webView1.getSettings().setJavaScriptEnabled(false);
		webView1.getSettings().setDisplayZoomControls(false);

		webView1.setWebViewClient(new MyWebViewClient());
		webView1.setWebChromeClient(new MyWebChromeClient());
		upText.setOnClickListener(this);
		downText.setOnClickListener(this);
		reply.setOnClickListener(this);
		forward.setOnClickListener(this);
		replyAll.setOnClickListener(this);
		create.setOnClickListener(this);
		gridView.setOnItemClickListener(clickListener);
	}

	private void initData() {
		senderText.setText(emailBean.getFrom_name());
		recipient_text.setText(emailBean.getTname_str());
		// The copy (Cc) row is shown only when the Cc name string is non-empty.
		if (!emailBean.getCname_str().isEmpty()) {
			copy_text.setText(emailBean.getCname_str());
			relativelayout5.setVisibility(View.VISIBLE);
		} else {
			relativelayout5.setVisibility(View.GONE);
		}
		title_text.setText(emailBean.getMtitle());
		send_timeText.setText(emailBean.getStime());
		/** 加载 邮件内容 */
		if (TextUtils.isEmpty(emailBean.getMessage())) {
			// An empty body hides the WebView. A later body brings it back, because
			// MyWebViewClient sets it visible when a page finishes.
			webView1.setVisibility(View.GONE);
		} else {
			webView1.loadDataWithBaseURL(null, emailBean.getMessage(), "text/html",
				"UTF-8", null);
		}
		// Each attachment becomes a map with fileName, filePath and fileSize for MyAttachAdapter.
		// The adapter is created once and then handed new lists. With no attachments the grid's
		// visibility is left as it was.
		if (fileBeans != null && fileBeans.size() != 0) {
			ArrayList<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < fileBeans.size(); i++) {
				Map<String, String> attachMap = new HashMap<String, String>();
				attachMap.put("fileName", fileBeans.get(i).getFile_name());
				attachMap.put("filePath", fileBeans.get(i).getFile_real_path());
				attachMap.put("fileSize", fileBeans.get(i).getFile_size());
				attachList.add(attachMap);
			}
			if (myAttachAdapter == null) {
				myAttachAdapter = new MyAttachAdapter(this, attachList, null,
						false);
				gridView.setAdapter(myAttachAdapter);
			} else {
				myAttachAdapter.setEmailList(attachList);
			}
			gridView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sets both arrows from position. A one-item list disables both, the last index disables down,
	 * index 0 disables up, and any other index enables both. The single-item case is tested first
	 * because there index 0 is both first and last. Example: size 5, position 4 gives a grey down
	 * arrow and an active up arrow.
	 */
	private void initPosition() {
		if (emailList.size() == 1) {
			upText.setClickable(false);
			downText.setClickable(false);
			upText.setBackgroundResource(R.drawable.email_arrow_up_gray);
			downText.setBackgroundResource(R.drawable.email_arrow_down_gray);
		} else if (position == emailList.size() - 1) {
			downText.setClickable(false);
			upText.setClickable(true);
			downText.setBackgroundResource(R.drawable.email_arrow_down_gray);
			upText.setBackgroundResource(R.drawable.selector_email_up);
		} else if (position == 0) {
			upText.setClickable(false);
			downText.setClickable(true);
			upText.setBackgroundResource(R.drawable.email_arrow_up_gray);
			downText.setBackgroundResource(R.drawable.selector_email_down);
		} else {
			downText.setClickable(true);
			upText.setClickable(true);
			downText.setBackgroundResource(R.drawable.selector_email_down);
			upText.setBackgroundResource(R.drawable.selector_email_up);
		}
		// Hides the grid before the next load so the earlier message's attachments aren't shown.
		// initData shows it again only if the new message has files.
		gridView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_email_reply:
			intent = new Intent(EmailDetailsActivity.this,
					EmailWriteActivity.class);
			// EmailWriteActivity receives chooseintent 1 and the current message under the "reply"
			// key.
			intent.putExtra("chooseintent", 1);
			intent.putExtra("reply", emailBean);
			startActivity(intent);
			break;
		case R.id.btn_email_replyAll:
			intent = new Intent(EmailDetailsActivity.this,
					EmailWriteActivity.class);
			intent.putExtra("chooseintent", 6);
			intent.putExtra("replyAll", emailBean);
			startActivity(intent);
			break;
		case R.id.btn_email_forward:
			intent = new Intent(EmailDetailsActivity.this,
					EmailWriteActivity.class);
			intent.putExtra("chooseintent", 3);
			intent.putExtra("forward", emailBean);
			// Attachments travel under "emailinfo" only once a load has created the list.
			if (fileBeans != null) {
				intent.putExtra("emailinfo", (Serializable) fileBeans);
			}
			startActivity(intent);
			break;
		case R.id.btn_email_create:
			intent = new Intent(EmailDetailsActivity.this,
					EmailWriteActivity.class);
			startActivity(intent);
			break;
		case R.id.textTitleRight2:
			// The down arrow advances the index. initPosition runs before the request so the
			// arrows match the new index at once.
			++position;
			initPosition();
			QuestMessage(mtype, emailList.get(position).getMid());
			break;
		case R.id.textTitleRight:
			// The up arrow steps back by one, mirroring the down case.
			--position;
			initPosition();
			QuestMessage(mtype, emailList.get(position).getMid());
			break;
		}

	}

	@Override
	public void back(View v) {
		BackIntent();
	}

	@Override
	public void onBackPressed() {
		BackIntent();
	};

	private void BackIntent() {
		// When opened by "mid" no result is set. In list mode the list, with its updated read
		// flags, goes back as JSON with RESULT_OK before finishing through AppManager.
		if (this.getIntent().hasExtra("mid"));
		else {
			Intent intent = new Intent();
			intent.putExtra("emailList", JSON.toJSONString(emailList));
			setResult(RESULT_OK, intent);
		}
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * WebViewClient
	 * 
	 */
	public class MyWebViewClient extends WebViewClient {
		/**
		 * Every navigation stays inside this WebView, and the session cookie is set for the URL
		 * before it loads.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			synCookies(EmailDetailsActivity.this, url, mSession);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// On an SSL error the load is cancelled rather than continued.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The view is hidden while loading and shown in onPageFinished, so a finished page
			// always ends up visible.
			webView1.setVisibility(View.GONE);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webView1.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadResource(WebView view, String url) {

			// Each sub-resource request also gets the cookie before it is fetched.
			synCookies(EmailDetailsActivity.this, url, mSession);
			super.onLoadResource(view, url);
		}
	}

	// 同步session获取数据
	public void synCookies(Context context, String url, String session) {
		// The session is the company server's ("host"); pages and resources of other hosts get none.
		if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(Cfg.loadStr(context, "host", "")).getHost())) {
			return;
		}
		// createInstance must precede CookieSyncManager.getInstance below. All session cookies are
		// removed before PHPSESSID is set, so only the current session value is sent.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(url, "PHPSESSID=" + session);
		CookieSyncManager.getInstance().sync();
	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// An alert becomes a short toast and is confirmed at once, so the page doesn't wait on
			// a dialog.
			Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();
			result.confirm();
			return true;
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
			// Progress arrives as 0..100 and the window progress bar uses 0..10000, so the value
			// is scaled by 100. For example, 50 becomes 5000.
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
					newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * item监听
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position here is the tapped grid index, not the message position field. It
			// selects the FileBean passed to showpop with the full list.
			showpop(fileBeans, fileBeans.get(position), position);
		}
	};
}
