/*
 * Builds a scrollable "today" dashboard from widget data fetched from the server. The layout is
 * inflated and set up once, and the fragment registers itself in the application's watched list so
 * message counts reach updateNotify. A first refresh is started from code. Each refresh either
 * reuses the cached city name or asks the AMap client for a single fix, then posts the city with
 * the saved pid and did values. The JSON array in the reply becomes one widget view per item,
 * chosen by its "data" key, with the settings card added last; saving on that card's screen
 * scrolls to the top and refreshes again.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.WatcherListener;
import com.alvino.service.LocationService;
import com.alvino.tool.view.CircleTextView;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.MessageCenterActivity;
import com.alvino.ui.content.WidgetSetActivity;
import com.alvino.ui.gapp.QRCaptureActivity;
import com.alvino.ui.widget.view.AttendWidget;
import com.alvino.ui.widget.view.CompanyNewsWidget;
import com.alvino.ui.widget.view.ContraceWidget;
import com.alvino.ui.widget.view.CrmCustomWidget;
import com.alvino.ui.widget.view.CrmMonthWidget;
import com.alvino.ui.widget.view.CrmPotentialWidget;
import com.alvino.ui.widget.view.CrmReportWidget;
import com.alvino.ui.widget.view.CrmReturnMoneyWidget;
import com.alvino.ui.widget.view.CrmSubordinateWidget;
import com.alvino.ui.widget.view.EmailWidget;
import com.alvino.ui.widget.view.GridTWidget;
import com.alvino.ui.widget.view.GridWidget;
import com.alvino.ui.widget.view.LeaveWidget;
import com.alvino.ui.widget.view.MessageCenterWidget;
import com.alvino.ui.widget.view.MonthSaleWidget;
import com.alvino.ui.widget.view.NewUserWidget;
import com.alvino.ui.widget.view.NoticeWidget;
import com.alvino.ui.widget.view.PlanWidget;
import com.alvino.ui.widget.view.PurchaseWidget;
import com.alvino.ui.widget.view.SaleWidget;
import com.alvino.ui.widget.view.TaskWidget;
import com.alvino.ui.widget.view.UnitWidget;
import com.alvino.ui.widget.view.WeatherWidget;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 今天页面
 * 
 */
@SuppressLint("InflateParams")
public class TodayFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<ScrollView>, View.OnClickListener, WatcherListener {
	/**
	 * getWidgetData clears this container and refills it on each successful reply, so it holds
	 * only the widgets from the latest response plus todayeditWidget.
	 */
	private LinearLayout layout;
	private TextView title;
	private TextView nodata, count_day;
	private CircleTextView righttext;
	/**
	 * The root view is kept across onCreateView calls, so inflation, watcher registration and
	 * initSet run only once per fragment instance.
	 */
	private View view;
	private LinearLayout bgLayout;
	/**
	 * Holds the most recent fix and is passed to WeatherWidget; once cityStr is cached, later
	 * refreshes reuse this earlier fix rather than locating again.
	 */
	private AMapLocation mAMapLocation;
	private ChangeMainListener mListener;
	/**
	 * Ensures LocationService is started at most once per instance, on the first fix that arrives
	 * while the "foot" setting is true.
	 */
	private boolean is_self = true;
	private PullToRefreshScrollView scrollView;
	public EmailWidget emailWidget;
	/**
	 * Stays empty until the first location callback, and onRefresh uses that emptiness to choose
	 * between locating and fetching directly.
	 */
	private String cityStr = ""; // 天气模块城市名称
	/**
	 * The settings card is inflated once in initSet and appended again after each rebuild of
	 * layout.
	 */
	private View todayeditWidget;
	private TextView mWidgetNum;
	private View ringView;
	/**
	 * Indexed by the saved "bg_count" minus one, so only stored values 1 through 8 map to a
	 * drawable; the default "5" selects bg[4].
	 */
	private int[] bg = { R.drawable.widget_tab_bg1, R.drawable.widget_tab_bg2,
			R.drawable.widget_tab_bg3, R.drawable.widget_tab_bg4,
			R.drawable.widget_tab_bg5, R.drawable.widget_tab_bg6,
			R.drawable.widget_tab_bg7, R.drawable.widget_tab_bg8 };

	/**
	 * Implemented by the host activity, which onAttach casts to this type; a host that does not
	 * implement it fails at attach with ClassCastException.
	 */
	public interface ChangeMainListener {
		void FirstDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (ChangeMainListener) activity;
	}

	@Override
	public void onDestroy() {
		// Removing the fragment from the shared watcher list stops updateNotify calls after
		// destroy.
		MyApplication.getInstance().watched
				.remove(this);
		// The client exists only if a location was ever requested, because initLocation creates it
		// lazily.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The analytics event is logged on every view creation, including when the cached view is
		// reused.
		MobclickAgent.onEvent(getActivity(), "event_today");
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_tab_today, container,
					false);

			MyApplication.getInstance().watched
					.add(this);

			initSet();
		}
		// A reused view can still be attached to the previous container, and Android refuses to
		// add a child that already has a parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	public void initSet() {
		layout = (LinearLayout) view.findViewById(R.id.today_scrollview_layout);
		title = (TextView) view.findViewById(R.id.today_compan_name);

		title.setText(Cfg.loadStr(getActivity(), "app_title", ""));
		nodata = (TextView) view.findViewById(R.id.nodata);
		nodata.setOnClickListener(this);

		bgLayout = (LinearLayout) view.findViewById(R.id.today_layout);
		// For example, a stored "3" gives bg[2]; a non-numeric value throws NumberFormatException.
		bgLayout.setBackgroundResource(bg[Integer.valueOf(
				Cfg.loadStr(getActivity(), "bg_count", "5")) - 1]);

		righttext = (CircleTextView) view
				.findViewById(R.id.topview_message_count);
		righttext.setBackgroundColor(getResources().getColor(R.color.red));// 消息数量的背景颜色
		// The badge stays hidden until updateNotify reports a positive count.
		righttext.setVisibility(View.GONE);

		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.today_scrollview);

		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 设置下拉刷新
		scrollView.setOnRefreshListener(this);

		// This runs after setOnRefreshListener, so the refresh started from code reaches
		// onRefresh.
		firstReFreshing(); // 首次刷新

		view.findViewById(R.id.app_shot).setOnClickListener(this); // 扫一扫功能
		view.findViewById(R.id.topview_message).setOnClickListener(this); // 消息中心

		// The host callback fires once per inflation of the view.
		mListener.FirstDialog();

		// The card is inflated without a parent and joins layout only when widget data arrives.
		todayeditWidget = View.inflate(getContext(),
				R.layout.widget_today_edit, null);
		count_day = (TextView) todayeditWidget.findViewById(R.id.count_day);

		// The saved "server_word" text is rendered as HTML markup.
		count_day.setText(Html.fromHtml(Cfg.loadStr(getActivity(),
				"server_word", "")));

		ringView = todayeditWidget.findViewById(R.id.ringView);
		ringView.setOnClickListener(this);
		mWidgetNum = (TextView) todayeditWidget.findViewById(R.id.count_widget);

	}

	/**
	 * 首次刷新
	 */
	public void firstReFreshing() {
		// The background thread polls every 200 ms until the pull-to-refresh header has a measured
		// size, then onPostExecute sets refreshing on the main thread, which triggers onRefresh.
		new AsyncTask<Integer, Integer, Integer>() {
			protected Integer doInBackground(Integer... params) {
				while (scrollView.getHeaderSize() <= 0) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			};

			protected void onPostExecute(Integer result) {
				scrollView.setRefreshing(true);

			};
		}.execute();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Location is requested only while no city name is known; after that, each refresh goes
		// straight to the server.
		if (!TextUtils.isEmpty(cityStr)) {
			getWidgetData();
		} else {
			getLocation();
		}

	}

	/**
	 * 返回顶部
	 */
	public void refreash() {

		// Posting runs the work through the view's message queue, so callers such as
		// onActivityResult do not need the header to be laid out yet.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.setRefreshing(true); // 设置刷新
				scrollView.getRefreshableView()
						.fullScroll(ScrollView.FOCUS_UP); // 输出该view到顶部
			}
		});
	}

	/**
	 * A confirmed result reloads the whole widget list through refreash, which scrolls to the top
	 * and starts a refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// WidgetSetActivity (request 600) answers 5 with "data" "ok" once the widgets are saved
		if (requestCode == 600 && resultCode == 5 && "ok".equals(data.getStringExtra("data"))) {
			refreash();
		}
	}

	@Override
	public void updateNotify(Object object) {
		// The notification object must be an Integer; zero or negative counts hide the badge.
		if ((Integer) object > 0) {
			righttext.setNotifiText((Integer) object);
			righttext.setVisibility(View.VISIBLE);
		} else {
			righttext.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nodata:
			// Hides the retry text; the delayed refresh calls onRefresh, and failure paths make it
			// visible again.
			nodata.setVisibility(View.GONE);
			// 如果你不喜欢下拉后立即出现刷新效果的话这题个delay去掉即可
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.setRefreshing(true);

				}
			}, 500);
			break;
		case R.id.app_shot:
			startActivity(new Intent(getActivity(), QRCaptureActivity.class)); // 扫一扫
			break;
		case R.id.topview_message:
			startActivity(new Intent(getActivity(), MessageCenterActivity.class));
			break;
		case R.id.ringView:
			// The request code 600 is the one onActivityResult checks, and tid "1" is passed to
			// the settings screen.
			startActivityForResult(new Intent(getActivity(),
					WidgetSetActivity.class).putExtra("tid", "1"), 600);
			break;
		default:
			break;
		}
	}

	/**
	 * The client is created on the first getLocation call and reused by later ones.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	{
		// This instance initializer creates the option before any method runs; startLocation sets
		// its mode each time.
		locationOption = new AMapLocationClientOption();
	}

	private void getLocation() {
		initLocation();
		startLocation();
	}

	private void initLocation() {
		// An existing client is kept, so the listener is registered only once.
		if (locationClient != null) {
			return;
		}
		locationClient = new AMapLocationClient(getContext()
				.getApplicationContext());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);

	}

	private void startLocation() {
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// This asks for a single latest fix, so each startLocation call leads to one listener
		// callback.
		locationOption.setOnceLocationLatest(true);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * 定位监听
	 */
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation loc) {
			// A null callback ends the refresh spinner and shows the retry text instead of
			// fetching.
			if (loc != null) {
				mAMapLocation = loc;

				if (!TextUtils.isEmpty(loc.getCity())) { // 不为空 则去除城市后面的市字
					// The last character of the city name is dropped, so "上海市" becomes "上海".
					cityStr = loc.getCity().substring(0,
							loc.getCity().length() - 1);
					getWidgetData();
				} else {
					// The fallback is cached in cityStr, so later refreshes also skip locating.
					cityStr = "上海";
					getWidgetData(); // 默认上海
				}

				if (Cfg.loadBool(getActivity(), "foot") && is_self) {
					// 开始定位
					Intent service = new Intent(getActivity(),
							LocationService.class);
					service.putExtra("SELF_START", true);
					getActivity().startService(service);
					is_self = false;
				}
			} else {
				scrollView.onRefreshComplete();
				nodata.setVisibility(View.VISIBLE);
				ShowToast("定位失败");
			}

		};
	};

	/**
	 * flag and type are always "1", and pid and did come from saved settings, defaulting to empty
	 * strings.
	 */
	public void getWidgetData() {
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		params.put("type", "1");
		params.put("city", cityStr); // 城市名称
		params.put("pid", Cfg.loadStr(getActivity(), "pid", ""));
		params.put("did", Cfg.loadStr(getActivity(), "did", ""));
		RequestPost_Host("/app/widget/a/data.php", params,
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						nodata.setVisibility(View.GONE);
						JSONArray array;
						try {
							// The reply's string form must be a JSON array; anything else lands in
							// the JSONException branch.
							array = new JSONArray(responseObj.toString());
							// Clearing the container also detaches todayeditWidget, so adding it
							// again below does not hit an existing parent.
							layout.removeAllViews();
							// An empty array keeps the previously saved bg_count and the old
							// widget count text.
							if (array.length() != 0) {
								for (int i = 0; i < array.length(); i++) {
									getLayout(array.getJSONObject(i));
								}

								// Only the first element is read for "bg" and "count"; its "bg"
								// value is saved as bg_count and then applied below.
								String count = array.getJSONObject(0).getString(
										"bg");

								mWidgetNum.setText(array.getJSONObject(0)
										.getString("count")); // bg为背景图
																// count为控件数

								Cfg.saveStr(getActivity(), "bg_count", count);
							}
							// Applies the saved value, whether it is new or left from an earlier
							// reply.
							bgLayout.setBackgroundResource(bg[Integer
									.valueOf(Cfg.loadStr(getActivity(),
											"bg_count", "5")) - 1]);
							layout.addView(todayeditWidget); // 添加设置view
							scrollView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure at the JSONArray constructor leaves the card
							// attached from the last rebuild, while a failure inside the loop
							// happens after removeAllViews; this check adds the card only in the
							// second case.
							if (todayeditWidget.getParent() == null) {
								layout.addView(todayeditWidget);
							}
							scrollView.onRefreshComplete();
							nodata.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						// On network failure the widgets from the previous successful reply stay
						// on screen.
						scrollView.onRefreshComplete();
						nodata.setVisibility(View.VISIBLE);
					}
				});
	}

	public void getLayout(JSONObject object) throws JSONException {
		// Items with unknown keys add nothing, and a missing "data" key throws JSONException to
		// getWidgetData; several keys share GridWidget or GridTWidget.
		switch (object.getString("data")) {
		case "weather":
			WeatherWidget weatherWidget = new WeatherWidget(getActivity(),
					object.getString("data_info"), mAMapLocation);
			layout.addView(weatherWidget);
			break;
		case "mail":
			// The public emailWidget field points to the most recently created email widget.
			emailWidget = new EmailWidget(getActivity(), object);
			layout.addView(emailWidget);
			break;
		case "todo":
			MessageCenterWidget approvalWidget = new MessageCenterWidget(
					getContext(), object);
			layout.addView(approvalWidget);
			break;
		case "notice":
			NoticeWidget noticeWidget = new NoticeWidget(getContext(), object);
			layout.addView(noticeWidget);
			break;
		case "today_work":
			PlanWidget planWidget = new PlanWidget(getContext(), object);
			layout.addView(planWidget);
			break;
		case "task":
			TaskWidget taskWidget = new TaskWidget(getContext(), object);
			layout.addView(taskWidget);
			break;
		case "gs_item":
			AttendWidget attendWidget = new AttendWidget(getContext(), object);
			layout.addView(attendWidget);
			break;
		case "ht_item":
			ContraceWidget contractWidget = new ContraceWidget(getContext(),
					object);
			layout.addView(contractWidget);
			break;
		case "qj_item":
			LeaveWidget leaveWidget = new LeaveWidget(getContext(), object);
			layout.addView(leaveWidget);
			break;
		case "crm_item":
			GridWidget gridWidget = new GridWidget(getContext(), object);
			layout.addView(gridWidget);
			break;
		case "cg_item":
			gridWidget = new GridWidget(getContext(), object);
			layout.addView(gridWidget);
			break;
		case "kc_item":
			gridWidget = new GridWidget(getContext(), object);
			layout.addView(gridWidget);
			break;
		case "xs_item":
			gridWidget = new GridWidget(getContext(), object);
			layout.addView(gridWidget);
			break;
		case "cw_item":
			gridWidget = new GridWidget(getContext(), object);
			layout.addView(gridWidget);
			break;
		case "xz_item":
			gridWidget = new GridWidget(getContext(), object);
			layout.addView(gridWidget);
			break;
		case "hr_item":
			gridWidget = new GridWidget(getContext(), object);
			layout.addView(gridWidget);
			break;
		case "xtgl_item":
			gridWidget = new GridWidget(getContext(), object);
			layout.addView(gridWidget);
			break;
		case "cg_month":
			GridTWidget tWidget = new GridTWidget(getContext(), object);
			layout.addView(tWidget);
			break;
		case "xsh_month":
			tWidget = new GridTWidget(getContext(), object);
			layout.addView(tWidget);
			break;
		case "kc_month":
			tWidget = new GridTWidget(getContext(), object);
			layout.addView(tWidget);
			break;
		case "cw_month":
			tWidget = new GridTWidget(getContext(), object);
			layout.addView(tWidget);
			break;
		case "jczx_new":
			CompanyNewsWidget companyNewsWidget = new CompanyNewsWidget(
					getContext(), object);
			layout.addView(companyNewsWidget);
			break;
		case "cg_new":
			PurchaseWidget purchaseWidget = new PurchaseWidget(getContext(),
					object);
			layout.addView(purchaseWidget);
			break;
		case "xsh_pay":
			// SaleWidget takes a fastjson object, so the org.json item is turned into text and
			// parsed again.
			SaleWidget saleWidget = new SaleWidget(getContext(),
					JSON.parseObject(object.toString()));
			layout.addView(saleWidget);
			break;
		case "crm_report":
			CrmReportWidget crmReportWidget = new CrmReportWidget(
					getContext(), object);
			layout.addView(crmReportWidget);
			break;
		case "crm_custom":
			CrmCustomWidget crmCustomWidget = new CrmCustomWidget(getContext(),
					object);
			layout.addView(crmCustomWidget);
			break;
		case "crm_month":
			CrmMonthWidget crmMonthWidget = new CrmMonthWidget(getContext(),
					object);
			layout.addView(crmMonthWidget);
			break;
		case "crm_potential":
			CrmPotentialWidget crmPotentialWidget = new CrmPotentialWidget(
					getContext(), object);
			layout.addView(crmPotentialWidget);
			break;
		case "crm_subordinate":
			CrmSubordinateWidget crmSubordinateWidget = new CrmSubordinateWidget(
					getContext(), object);
			layout.addView(crmSubordinateWidget);
			break;
		case "crm_returnedmoney":
			CrmReturnMoneyWidget crmReturnMoneyWidget = new CrmReturnMoneyWidget(
					getContext(), object);
			layout.addView(crmReturnMoneyWidget);
			break;
		case "cw_unit":
			UnitWidget unitWidget = new UnitWidget(getContext(), object);
			layout.addView(unitWidget);
			break;
		case "xtgl_newinfo":
			NewUserWidget newUserWidget = new NewUserWidget(getContext(),
					object);
			layout.addView(newUserWidget);
			break;
		case "jczx_item":
			gridWidget = new GridWidget(getContext(), object);
			layout.addView(gridWidget);
			break;
		// Both "kcm_month" and "kcs_month" build a MonthSaleWidget from a fastjson copy of the
		// item.
		case "kcm_month":
			MonthSaleWidget monthSaleWidget = new MonthSaleWidget(getContext(),
					JSON.parseObject(object.toString()));
			layout.addView(monthSaleWidget);
			break;
		case "kcs_month":
			MonthSaleWidget monthSaleWidget2 = new MonthSaleWidget(
					getContext(), JSON.parseObject(object.toString()));
			layout.addView(monthSaleWidget2);
			break;
		}
	}
}
