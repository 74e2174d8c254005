/*
 * Shows a navigation hub for one group of apps, chosen by the tid extra; when the istip extra is
 * false it shows only a tip text instead. getJson posts to nav_app.php and reads the reply's app
 * list and mo_url. A non-empty mo_url builds paged four-column icon grids, an image banner and a
 * WebView that loads mo_url with the session cookie. An empty mo_url builds one grid added to
 * nav_layout instead. Every grid shares clickListener, which uses each FavorBean's code_type and
 * path_url to open a native screen or a WebActivity, or to call requestData.
 */
package com.alvino.gapp;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.adapter.Fav1Adapter;
import com.alvino.adapter.Fav2Adapter;
import com.alvino.content.AttendActivity;
import com.alvino.content.CamCardActivity;
import com.alvino.content.ContactActivity;
import com.alvino.content.DailyActivity;
import com.alvino.content.DeptActivity;
import com.alvino.content.EmailActivity;
import com.alvino.content.KnowActivity;
import com.alvino.content.NoteActivity;
import com.alvino.content.NoticeActivity;
import com.alvino.content.NoticeManageActivity;
import com.alvino.content.QueryTraceInfoActivity;
import com.alvino.content.RoleActivity;
import com.alvino.content.ScheduleActivity;
import com.alvino.content.UISettingActivity;
import com.alvino.content.UnitActivity;
import com.alvino.content.UserActivity;
import com.alvino.content.WebActivity;
import com.alvino.content.WorkReportActivity;
import com.alvino.model.ClientManageBean;
import com.alvino.model.FavorBean;
import com.alvino.utils.BaseService;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHubNavActivity extends BaseActivity {

	/**
	 * Pages of icon grids built by initPager, one GridView per page of up to eight apps.
	 */
	private ViewPager pager;
	/**
	 * Image carousel filled from drawableArray by initBannerPager.
	 */
	private ViewPager banner;
	/**
	 * Row of page dots for pager, one ImageView per page; GuidePageChangeListener repaints them by
	 * index.
	 */
	private LinearLayout gallery_out;
	private LinearLayout banner_cursor;

	private LinearLayout nav_layout;
	private ProgressBar pb_load;
	/**
	 * Group id from the launching intent, sent as the tid body parameter of the nav_app.php
	 * request.
	 */
	private String tid;
	/**
	 * App list parsed from the reply's app array; stays null until getJson succeeds, and initPager
	 * and both grid adapters read it.
	 */
	private List<FavorBean> gappBeans;
	private WebView webView;
	/**
	 * Page address from the reply; after getJson it carries token, uid and eid in its query, and
	 * isSessionHost compares hosts against it.
	 */
	private String mo_url;
	private TextView topText;
	private String name;
	/**
	 * Banner resource ids from the intent; when the extra is absent this is null and
	 * initBannerPager hides the banner.
	 */
	private int[] drawableArray;
	/**
	 * Number of pager pages, set by initPager.
	 */
	private int len;
	private ScrollView scrollView;
	private TextView textTip;
	/**
	 * Saved session id that synCookies writes as the PHPSESSID cookie value.
	 */
	private String mSession;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apphubnav);
		tid = getIntent().getStringExtra("tid");
		name = getIntent().getStringExtra("name");
		drawableArray = getIntent().getIntArrayExtra("drawable_array");
		mSession=Cfg.loadStr(getApplicationContext(), "session", "");
		
		nav_layout = (LinearLayout) findViewById(R.id.ll_nav_layout);
		topText = (TextView) findViewById(R.id.textTitleName);
		textTip=(TextView)findViewById(R.id.tv_nav_tip);
		scrollView=(ScrollView)findViewById(R.id.sl_nav);
		// istip defaults to true, so a caller that passes no flag gets the full hub; only an
		// explicit false shows the tip and skips the network request.
		boolean istip=getIntent().getBooleanExtra("istip", true);
		if(istip)
		{
			// initView has to run before getJson, because the success callback uses the views and
			// the WebView it looks up.
			initView();
			getJson();
		}
		else
		{
			scrollView.setVisibility(View.GONE);
			textTip.setVisibility(View.VISIBLE);
			textTip.setText(getString(R.string.text_nav_tip));
			topText.setText("提示");
		}
			
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	void initView() {
		pb_load = (ProgressBar) findViewById(R.id.pb_load);
		banner = (ViewPager) findViewById(R.id.vp_nav_banner);
		banner_cursor = (LinearLayout) findViewById(R.id.ll_banner_Cursor);
		pager = (ViewPager) findViewById(R.id.vp_nav);
		gallery_out = (LinearLayout) findViewById(R.id.movie_sing_add_pic);
		webView = (WebView) findViewById(R.id.wv_nav);
		/*
		 * webview只是载体，内容的渲染需要使用webviewChromClient类去实现
		 */
		webView.addJavascriptInterface(new JsToJava(AppHubNavActivity.this),
				"Android");// 添加js交互接口类，并起别名为 Android
		// 支持缩放
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// MyWebChromeClient turns script alerts into toasts and forwards load progress to the
		// window progress bar.
		webView.setWebChromeClient(new MyWebChromeClient());
		topText.setText(name);
	}

	/**
	 * Posts flag 0, tid and the saved host to nav_app.php; the progress dialog opens in onStart
	 * and is closed in both onSuccess and onFailure.
	 */
	void getJson() {
		BaseService baseService = new BaseService(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "0");
		params.addBodyParameter("tid", tid);
		params.addBodyParameter("host",
				Cfg.loadStr(AppHubNavActivity.this, "host", ""));
		baseService.executePostRequest("/app/home/a/nav_app.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogUtil.d("Nav", "----" + response.result);
						try {
							// The reply has to hold both an app array and a mo_url string; if
							// either key is missing, a JSONException is thrown and only the toast
							// is shown.
							JSONObject jsonObject = new JSONObject(
									response.result);
							JSONArray jsonArray = jsonObject
									.getJSONArray("app");
							mo_url = jsonObject.getString("mo_url");
							// fastjson parses the org.json array text again into FavorBean
							// objects.
							gappBeans = JSON.parseArray(jsonArray.toString(),
									FavorBean.class);
							// An empty mo_url selects the single-grid layout; any other value
							// selects the paged grids, the banner and the WebView.
							if (!jsonObject.getString("mo_url").equals("")) {
								initPager();
								initBannerPager(drawableArray);
								String token = Cfg.loadStr(
										getApplicationContext(), "tokens", "");
								String uid = Cfg.loadStr(
										getApplicationContext(), "uid", "");
								String eid = Cfg.loadStr(
										getApplicationContext(), "eid", "");
								mo_url = mo_url + "?token=" + token + "&uid="
										+ uid + "&eid=" + eid;
								// The cookie is written before loadUrl so that the first page
								// request already carries PHPSESSID.
								synCookies(AppHubNavActivity.this, mo_url,mSession);
								webView.loadUrl(mo_url);
								// From here on, link clicks and resource loads go through
								// MyWebViewClient, which rewrites the cookie for mo_url's host.
								webView.setWebViewClient(new MyWebViewClient());
							}
							else
							{
								// The scroll view holding the pager, banner and WebView is hidden,
								// and one full-size grid of every app goes into nav_layout
								// instead.
								scrollView.setVisibility(View.GONE);
								GridView toplike = new GridView(AppHubNavActivity.this);
								toplike.setAdapter(new Fav2Adapter(
										AppHubNavActivity.this, gappBeans));
								toplike.setOnItemClickListener(clickListener);
								toplike.setSelector(R.drawable.select_item);
								toplike.setBackgroundColor(Color.TRANSPARENT);
								toplike.setVerticalScrollBarEnabled(false);
								toplike.setNumColumns(4);
								LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
								toplike.setLayoutParams(params);
								nav_layout.addView(toplike);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(AppHubNavActivity.this,
									getString(R.string.text_right),
									Toast.LENGTH_SHORT).show();
						}
						dialog.closeProgressDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.closeProgressDialog();
						Toast.makeText(AppHubNavActivity.this,
								getString(R.string.text_right),
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 展示GridView页面
	 */
	void initPager() {
		// 计算获得页数
		len = (int) Math.ceil((gappBeans.size() / 8.0));
		// 存放会显示的view集合
		List<View> list = new ArrayList<View>();
		// Example: 19 apps give ceil(19 / 8.0) = 3 pages; each Fav1Adapter gets the full list
		// together with its page index i, counted from 0.
		for (int i = 0; i < len; i++) {
			GridView toplike = new GridView(AppHubNavActivity.this);
			toplike.setAdapter(new Fav1Adapter(AppHubNavActivity.this,
					gappBeans, i)); // 从0开始取数
			toplike.setOnItemClickListener(clickListener);
			toplike.setSelector(R.drawable.select_item);
			toplike.setBackgroundColor(Color.TRANSPARENT);
			toplike.setVerticalScrollBarEnabled(false);
			toplike.setNumColumns(4);
			list.add(toplike);
		}
		// With every page kept offscreen, all pages stay attached, so swiping never triggers
		// destroyItem.
		pager.setOffscreenPageLimit(len);
		pager.setAdapter(new MyViewPagerAdapter(list));
		pager.setOnPageChangeListener(new GuidePageChangeListener(len,
				gallery_out));
		// The dot row is built only when there is at least one app; this guard keeps getChildAt(0)
		// below from running on an empty row.
		if (gappBeans.size() != 0) {
			gallery_out.removeAllViews();
			// 放置滑点
			for (int i = 0; i < len; i++) {
				ImageView image = new ImageView(this);
				image.setBackgroundResource(R.drawable.page_indicator_unfocused);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 10, 20);
				image.setLayoutParams(params);
				gallery_out.addView(image);
			}
			pager.setOffscreenPageLimit(len);

			// The first dot starts focused to match the pager's initial page 0.
			gallery_out.getChildAt(0).setBackgroundResource(
					R.drawable.page_indicator_focused);
		}
	}

	/**
	 * Builds one ImageView per resource id plus a matching dot row in banner_cursor, or hides both
	 * views when the array is null.
	 */
	void initBannerPager(int[] drawableArray) {
		if(drawableArray!=null)
		{
			List<View> list = new ArrayList<View>();
			for (int i = 0; i < drawableArray.length; i++) {
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundResource(drawableArray[i]);
				list.add(imageView);
			}
			banner.setOffscreenPageLimit(drawableArray.length);
			banner.setAdapter(new MyViewPagerAdapter(list));
			banner.setOnPageChangeListener(new GuidePageChangeListener(drawableArray.length,
					banner_cursor));
			banner_cursor.removeAllViews();
			// 放置滑点
			for (int i = 0; i < drawableArray.length; i++) {
				ImageView image = new ImageView(this);
				image.setBackgroundResource(R.drawable.page_indicator_unfocused);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 20, 10, 20);
				image.setLayoutParams(params);
				banner_cursor.addView(image);
			}
			
			// As with the pager, the first dot matches the banner's starting page.
			banner_cursor.getChildAt(0).setBackgroundResource(
					R.drawable.page_indicator_focused);
		}
		else
		{
			banner.setVisibility(View.GONE);
			banner_cursor.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Pages over a fixed list of prebuilt views; each view is its own page key, so
	 * isViewFromObject is an identity check. destroyItem only detaches a view, so instantiateItem
	 * can add the same instance again later.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		List<View> list;

		public MyViewPagerAdapter(List<View> list) {
			this.list = list;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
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
	 * Moves the focused dot to the selected page: all lenght children of layout are reset to
	 * unfocused, then the child at position is focused. layout must therefore hold at least lenght
	 * children.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		// 切换时调用
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		// 切换时调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Page count, which is also the number of dots that get reset.
		 */
		int lenght;
		LinearLayout layout;

		public GuidePageChangeListener(int lenght, LinearLayout layout) {
			this.lenght = lenght;
			this.layout = layout;
		}

		// 页面被选中时更新滑点
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < lenght; i++) {
				layout.getChildAt(i).setBackgroundResource(
						R.drawable.page_indicator_unfocused);
			}
			layout.getChildAt(position).setBackgroundResource(
					R.drawable.page_indicator_focused);
		}

	}

	/**
	 * Shared by every grid; it reads the FavorBean from the clicked grid's own adapter, so it
	 * serves the Fav1Adapter pages and the Fav2Adapter grid alike.
	 */
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		// 利用Adapter的getItem方法获取每个Item的内容
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FavorBean gappBean = (FavorBean) parent.getAdapter()
					.getItem(position);
			Intent intent = new Intent();
			// An empty code_type or path_url shows a dialog and opens nothing. Code 2 opens
			// path_url in WebActivity, 3 asks the server through requestData, 1 maps path_url to a
			// native screen, and any other code does nothing.
			if (gappBean.getCode_type().equals("") || gappBean.getPath_url().equals("")) {
				MyDialogTool.showSigleDialog(AppHubNavActivity.this,
						getString(R.string.err_notmodule),
						getString(R.string.text_right), false);
			} else if (gappBean.getCode_type().equals("2")) {
				intent.setClass(AppHubNavActivity.this, WebActivity.class);
				intent.putExtra("aid", gappBean.getAid());
				intent.putExtra("title", gappBean.getAname());
				intent.putExtra("url", gappBean.getPath_url());
				startActivity(intent);
			} else if (gappBean.getCode_type().equals("3")) {
				requestData(gappBean.getPath_url(), gappBean.getAname());
			} else if (gappBean.getCode_type().equals("1")) {
				// Each known path_url key opens its native screen; unknown keys fall to default,
				// which builds a web address instead.
				switch (gappBean.getPath_url()) {
				case "unit":// 单位管理
					intent.setClass(AppHubNavActivity.this, UnitActivity.class);
					startActivity(intent);
					break;

				case "priv":// 权限管理
					intent.setClass(AppHubNavActivity.this, RoleActivity.class);
					startActivity(intent);
					break;

				case "dept":// 部门管理
					intent.setClass(AppHubNavActivity.this, DeptActivity.class);
					startActivity(intent);
					break;

				case "user":// 用户管理
					intent.setClass(AppHubNavActivity.this, UserActivity.class);
					startActivity(intent);
					break;

				case "knowledge_center":// 知识中心
					intent.setClass(AppHubNavActivity.this, KnowActivity.class);
					startActivity(intent);
					break;

				case "add_book":// 通讯录
					intent.setClass(AppHubNavActivity.this,
							ContactActivity.class);
					startActivity(intent);
					break;

				case "mail":// 邮箱
					intent.setClass(AppHubNavActivity.this, EmailActivity.class);
					startActivity(intent);
					break;

				case "calendar":// 日程安排
					intent.setClass(AppHubNavActivity.this,
							ScheduleActivity.class);
					startActivity(intent);
					break;

				case "daily":// 日志计划
					intent.setClass(AppHubNavActivity.this, DailyActivity.class);
					startActivity(intent);
					break;
				case "customer_rechecking":// 客户查重
					startActivity(new Intent(AppHubNavActivity.this,
							UserSearchActivity.class));
					break;
				case "attend":// 考勤
					intent.setClass(AppHubNavActivity.this,
							AttendActivity.class);
					startActivity(intent);
					break;

				case "card_scan":// 名片扫描
					intent.setClass(AppHubNavActivity.this,
							CamCardActivity.class);
					startActivity(intent);
					break;

				case "note":// 便签
					intent.setClass(AppHubNavActivity.this, NoteActivity.class);
					startActivity(intent);
					break;

				case "notice":// 公告通知
					intent.setClass(AppHubNavActivity.this,
							NoticeActivity.class);
					startActivity(intent);
					break;

				case "notice_manage":// 公告管理
					intent.setClass(AppHubNavActivity.this,
							NoticeManageActivity.class);
					startActivity(intent);
					break;

				case "work_briefing":// 工作汇报
					intent.setClass(AppHubNavActivity.this,
							WorkReportActivity.class);
					startActivity(intent);
					break;

				// Both trace cases open the same screen and differ only in the type extra: 2 here
				// and 3 for foot_all.
				case "foot_dept":// 轨迹查询
					intent.setClass(AppHubNavActivity.this,
							QueryTraceInfoActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
					break;
				case "foot_all":// 全部轨迹查询
					intent.setClass(AppHubNavActivity.this,
							QueryTraceInfoActivity.class);
					intent.putExtra("type", 3);
					startActivity(intent);
					break;
				case "ui_set":// 界面设置
					intent.setClass(AppHubNavActivity.this,
							UISettingActivity.class);
					startActivity(intent);
					break;

				// Both map cases open ClientMapActivity and differ only in the state extra: 0 here
				// and 1 for pocustomer_map.
				case "customer_map":// 客户资料
					intent.setClass(AppHubNavActivity.this,
							ClientMapActivity.class);
					intent.putExtra("state", 0);
					startActivity(intent);
					break;
				case "pocustomer_map":// 机会客户
					intent.setClass(AppHubNavActivity.this,
							ClientMapActivity.class);
					intent.putExtra("state", 1);
					startActivity(intent);
					break;				
				// Unknown keys open WebActivity; the base address and path shape depend on the
				// bean's tid.
				default:
					intent.setClass(AppHubNavActivity.this, WebActivity.class);
					intent.putExtra("aid", gappBean.getAid());
					intent.putExtra("title", gappBean.getAname());
					String url = Cfg.loadStr(getApplicationContext(),
							"host", null);
					String registerUrl = Cfg.loadStr(getApplicationContext(),
							"regUrl", getResources().getString(R.string.text_login_url));

					if (gappBean.getTid().equals("1014")) {
						intent.putExtra("url", url + "/gapp/"
								+ gappBean.getPath_url() + "/index.php");
					}
					else if(gappBean.getTid().equals("1015")||gappBean.getTid().equals("1016"))
						intent.putExtra("url", registerUrl + "/app/"
								+ gappBean.getPath_url() + "/p/index.php");
					else {
						intent.putExtra("url", url + "/app/"
								+ gappBean.getPath_url() + "/p/index.php");
					}
					startActivity(intent);
					break;
				}
			}
		}
	};

	/**
	 * Gapp申请获取数据
	 * 
	 * @param path_url
	 * @param aname
	 */
	public void requestData(final String path_url, final String aname) {
		// Posts flag 2, gapp_id set to path_url and type getlist to data.php, then picks the
		// screen to open from the reply.
		BaseService baseService = new BaseService(AppHubNavActivity.this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "2");
		params.addBodyParameter("gapp_id", path_url);
		params.addBodyParameter("type", "getlist");
		baseService.executePostRequest("/gapp/gapp_auto/a/data.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						LogUtil.d("APP", data.result);
						try {
							// If the reply text is not a JSON object, a JSONException is thrown
							// and the fixed notice dialog is shown instead of any screen.
							JSONObject jsonObject = new JSONObject(data.result);
							ClientManageBean clientManagerBean = JSON
									.parseObject(jsonObject.toString(),
											ClientManageBean.class);
							Intent intent = new Intent();
							// 判断是否为自由流程
							if (clientManagerBean.getPriv_info() != null
									&& "1".equals(clientManagerBean.getPriv_info()
									.getFLOW_STYLE())) {
								// FLOW_STYLE "1" in priv_info opens ApplyForActivity; a missing
								// priv_info or any other value opens ClientManageActivity. Both
								// get path_url as gapp_url and aname as title.
								intent.setClass(AppHubNavActivity.this,
										ApplyForActivity.class);
								intent.putExtra("gapp_url", path_url);
								intent.putExtra("title", aname);
								startActivity(intent);
							} else {
								intent.setClass(AppHubNavActivity.this,
										ClientManageActivity.class);
								intent.putExtra("gapp_url", path_url);
								intent.putExtra("title", aname);
								startActivity(intent);
							}
							// The dialog is closed on the success path here and again in the catch
							// block.
							dialog.closeProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.closeProgressDialog();
							MyDialogTool
									.showSigleDialog(
											AppHubNavActivity.this,
											"本模块暂未开发完毕，部分功能可能受限，请谅解",
											getString(R.string.text_right),
											false);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.closeProgressDialog();
						Toast.makeText(AppHubNavActivity.this,
								getString(R.string.text_right),
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Js弹窗使用
	 * 
	 */
	public class MyWebChromeClient extends WebChromeClient {
		/**
		 * The message is shown as a toast, and the default handling still runs, so the return
		 * value comes from the superclass.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Toast.makeText(getApplicationContext(), message,
					Toast.LENGTH_SHORT).show();
			return super.onJsAlert(view, url, message, result);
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
			// newProgress runs from 0 to 100, while the window progress feature uses 0 to 10000,
			// hence the factor 100; for example 45 becomes 4500.
			AppHubNavActivity.this.getWindow().setFeatureInt(
					Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * 加载网页事件
	 * 
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL whose host differs from mo_url's, or any URL while mo_url is null, goes to an
			// external ACTION_VIEW activity and the WebView stays on its page; with no handler the
			// exception is only printed.
			if (!isSessionHost(url)) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
			// A same-host link gets the session cookie again before it loads in this WebView;
			// returning true stops the WebView from also loading the URL on its own.
			synCookies(AppHubNavActivity.this, url,mSession);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// pb_load is visible between onPageStarted and onPageFinished.
			pb_load.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pb_load.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			// 为资源请求同步会话cookie
			if (isSessionHost(url)) {
				// Resources from other hosts load without a cookie being written for them.
				synCookies(AppHubNavActivity.this, url,mSession);
			}
			super.onLoadResource(view, url);
		}

	}

	private boolean isSessionHost(String url) {
		if (url == null || mo_url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(mo_url).getHost());
	}

	/**
	 * Writes PHPSESSID=session as a cookie for url and flushes it. createInstance is called each
	 * time because CookieSyncManager.getInstance requires an instance to exist already.
	 */
	public void synCookies(Context context, String url, String session) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "PHPSESSID=" + session);
		CookieSyncManager.getInstance().sync();
	}
	
	
}
