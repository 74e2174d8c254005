/*
 * Shows a customer-visit summary screen by posting a period key held in `time` and a person id
 * held in `getOid` to the analysis endpoint, then filling the total and per-person counts, up to
 * three recent visit rows and a bar chart from the JSON reply. The preset period menu, the custom
 * month picker and the person picker each change one of those two fields and then call requestData
 * again, so every refresh reads the latest shared state. The parsed visit beans stay in arrayList,
 * and the row click handlers index into it later. setData formats each row, using containsDay to
 * label visits from today or yesterday.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AnalysisBean;
import com.alvino.model.AnalysisCountBean;
import com.alvino.model.UserBean;
import com.alvino.tool.view.BarChartView;
import com.alvino.tool.view.TimeSelectView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户拜访分析
 */

public class CustomerVisitAnalysisActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * timeLayout and peopleLayout open the period and person pickers; rLayout1 to rLayout3 are the
	 * three visit rows, and rLayout4 is made visible in their place when a reply has no visits or
	 * the request fails.
	 */
	private RelativeLayout timeLayout, peopleLayout, rLayout1, rLayout2,
			rLayout3, rLayout4;
	private TextView kind1, name1, time1, kind2, name2, time2, kind3, name3,
			time3, address1, address2, address3, more, tv_visit_time,
			tv_visit_person, tv_count, tv_average;
	private LinearLayout ll_layout;
	private BarChartView bar_chart;
	private TextView title;// 标题
	/**
	 * Bar chart rows, rebuilt from tongji_info on each successful reply; null until the first
	 * reply has been parsed.
	 */
	private List<AnalysisCountBean> countArrayList;
	/**
	 * Visit details from detail_info; the row clicks read indexes 0 to 2, and a row is only made
	 * visible when its index exists in the current list.
	 */
	private List<AnalysisBean> arrayList;
	/**
	 * popupWindow1 is the preset period menu, built anew by each showPop; the ll_pop_layout cases
	 * in onClick dismiss it, so they depend on showPop having run. popupWindow is the custom month
	 * picker.
	 */
	private PopupWindow popupWindow1, popupWindow;// 弹出框
	private TimeSelectView timeSelectView;// 时间选择器
	private TextView sure, cencle;// 确定、取消
	/**
	 * Totals read from num_info; an empty string is displayed as "0".
	 */
	private String zong_num = "", average_num = "";
	/**
	 * Period key sent as "time": one of the fixed keys set in onClick, or a year-month string
	 * produced by the custom picker.
	 */
	private String time = "today";// 拜访时间
	/**
	 * Person id sent as "oid"; stays empty until a person is picked in the person picker.
	 */
	private String getOid = "";// 默认人员

	private TextView nodata;
	/**
	 * Last selection returned by the person picker, handed back to it as an extra on the next
	 * launch.
	 */
	private List<UserBean> userBeanPeo = new ArrayList<UserBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView looks up views, and initView must run before
		// requestData, because the request callbacks write into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_visit_analysis);
		initView();
		requestData();
	}

	private void initView() {
		kind1 = (TextView) findViewById(R.id.tv_kind);
		name1 = (TextView) findViewById(R.id.tv_name);
		time1 = (TextView) findViewById(R.id.tv_time);
		kind2 = (TextView) findViewById(R.id.tv_kind2);
		name2 = (TextView) findViewById(R.id.tv_name2);
		time2 = (TextView) findViewById(R.id.tv_time2);
		kind3 = (TextView) findViewById(R.id.tv_kind3);
		name3 = (TextView) findViewById(R.id.tv_name3);
		time3 = (TextView) findViewById(R.id.tv_time3);
		rLayout1 = (RelativeLayout) findViewById(R.id.rlayout1);
		rLayout2 = (RelativeLayout) findViewById(R.id.rlayout2);
		rLayout3 = (RelativeLayout) findViewById(R.id.rlayout3);
		rLayout4 = (RelativeLayout) findViewById(R.id.rlayout4);
		address1 = (TextView) findViewById(R.id.tv_address);
		address2 = (TextView) findViewById(R.id.tv_address2);
		address3 = (TextView) findViewById(R.id.tv_address3);
		bar_chart = (BarChartView) findViewById(R.id.bar_chart);
		more = (TextView) findViewById(R.id.text_more);
		tv_count = (TextView) findViewById(R.id.count);
		tv_average = (TextView) findViewById(R.id.tv_average);
		// The more link stays hidden until a reply contains at least three visits.
		more.setVisibility(View.GONE);
		timeLayout = (RelativeLayout) findViewById(R.id.time_layout);
		peopleLayout = (RelativeLayout) findViewById(R.id.people_layout);
		ll_layout = (LinearLayout) findViewById(R.id.ll_layout);
		tv_visit_time = (TextView) findViewById(R.id.tv_visit_time);
		tv_visit_person = (TextView) findViewById(R.id.tv_visit_person);
		 nodata = (TextView) findViewById(R.id.no_data);

		// 标题
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText("客户拜访分析");
		// Created here so the clear() in the first successful reply has a list to act on.
		arrayList = new ArrayList<AnalysisBean>();
		timeLayout.setOnClickListener(this);
		peopleLayout.setOnClickListener(this);
		rLayout1.setOnClickListener(this);
		rLayout2.setOnClickListener(this);
		rLayout3.setOnClickListener(this);
		more.setOnClickListener(this);
	}

	/**
	 * Shows a progress dialog and posts the current time and oid; the callbacks then rebuild the
	 * counts, rows and chart, or switch to the empty state on failure.
	 */
	private void requestData() {
		DialogUtil.getInstance().showProgressDialog(CustomerVisitAnalysisActivity.this);
		RequestParams params = new RequestParams();
		params.put("time", time);
		params.put("oid", getOid);// 默认人
		RequestPost_Host("/app/crm_custom_analysis/a/data.php", params, new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						try {
							JSONObject object = new JSONObject(responseObj
									.toString());
							zong_num = object.getJSONObject("num_info").getString(
									"zong_num");
							average_num = object.getJSONObject("num_info").getString(
									"renjun_num");
							JSONArray array2 = object.getJSONArray("tongji_info");

							arrayList.clear();
							// The parsed list replaces the old instance, so later row clicks see
							// only this reply's visits.
							arrayList = JSON.parseArray(object.getJSONArray("detail_info").toString(),
									AnalysisBean.class);
							countArrayList = new ArrayList<AnalysisCountBean>();
							countArrayList = JSON.parseArray(array2.toString(),
									AnalysisCountBean.class);
							if (average_num.isEmpty()) {
								tv_average.setText("0");
							} else {
								tv_average.setText(average_num);
							}
							if (zong_num.isEmpty()) {
								tv_count.setText("0");
							} else {
								tv_count.setText(zong_num);
							}
							// All three rows are hidden first and re-shown one by one below, so a
							// reply with fewer visits leaves no stale rows: 2 visits show rows 1
							// and 2 with more hidden, while 5 visits show all three rows plus
							// more.
							rLayout1.setVisibility(View.GONE);
							rLayout2.setVisibility(View.GONE);
							rLayout3.setVisibility(View.GONE);

							if (arrayList.size() != 0) {
								more.setVisibility(View.GONE);
								AnalysisBean pojo = arrayList.get(0);
								rLayout4.setVisibility(View.GONE);
								rLayout1.setVisibility(View.VISIBLE);
								setData(pojo.getAddress(),
										pojo.getTime(),
										pojo.getName(),
										pojo.getCompany_name(),
										address1,
										time1,
										name1,
										kind1
										);
								if (arrayList.size() >= 2) {
									more.setVisibility(View.GONE);
									AnalysisBean pojo2 = arrayList.get(1);
									rLayout2.setVisibility(View.VISIBLE);
									setData(pojo2.getAddress(),
											pojo2.getTime(),
											pojo2.getName(),
											pojo2.getCompany_name(),
											address2,
											time2,
											name2,
											kind2
											);
									if (arrayList.size() >= 3) {
										more.setVisibility(View.VISIBLE);
										AnalysisBean pojo3 = arrayList.get(2);
										more.setVisibility(View.VISIBLE);
										rLayout3.setVisibility(View.VISIBLE);
										setData(pojo3.getAddress(),
												pojo3.getTime(),
												pojo3.getName(),
												pojo3.getCompany_name(),
												address3,
												time3,
												name3,
												kind3
												);

									}
								}
							} else {
								rLayout4.setVisibility(View.VISIBLE);
								more.setVisibility(View.GONE);
							}

							// The array is sized to countArrayList; each num string goes through
							// Integer.valueOf, so a non-numeric value throws and is caught below,
							// leaving the chart as it was. An empty list shows the no-data text
							// instead of the chart.
							BarChartView.BarChartItemBean mBarChartItemBeans[] = new BarChartView.BarChartItemBean[countArrayList
									.size()];
							if(countArrayList.size()!= 0){
								nodata.setVisibility(View.GONE);
								bar_chart.setVisibility(View.VISIBLE);
							for (int i = 0; i < countArrayList.size(); i++) {
								mBarChartItemBeans[i] = new BarChartView.BarChartItemBean(
										countArrayList.get(i).getName(), Integer
												.valueOf(countArrayList.get(i)
														.getNum()).intValue());
							}
							
							bar_chart.setItems(mBarChartItemBeans);
							}else{
								nodata.setVisibility(View.VISIBLE);
								bar_chart.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// Missing JSON keys, such as an absent num_info object, also end here;
							// views updated before the failing step keep their new values.
							LogUtil.e("Visit", e.toString());
						}
						// Placed after the try/catch so the dialog closes even when parsing fails.
						DialogUtil.getInstance().dismissProgressDialog();

					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(CustomerVisitAnalysisActivity.this.getResources().getString(
								R.string.err_msg_upload));
						nodata.setVisibility(View.VISIBLE);
						rLayout4.setVisibility(View.VISIBLE);
						rLayout1.setVisibility(View.GONE);
						rLayout2.setVisibility(View.GONE);
						rLayout3.setVisibility(View.GONE);
						bar_chart.setVisibility(View.GONE);
						
					}
				});

	}

	@Override
	public void onClick(View v) {
		// One handler serves both the activity's own views and the period menu rows, since showPop
		// registers this activity on them.
		switch (v.getId()) {
		case R.id.time_layout:
			showPop();
			break;
		case R.id.people_layout:
			// Launches the person picker with request code 18 and a request extra of 4; its answer
			// arrives in onActivityResult, which does not check the request code.
			Intent intent2 = new Intent(CustomerVisitAnalysisActivity.this,
					ChoosePeoActivity.class);
			intent2.putExtra("userBeanPeo", (Serializable) userBeanPeo);
			intent2.putExtra("request", 4);
			startActivityForResult(intent2, 18);
			break;
		case R.id.text_more:// 更多
			// Opens the full visit list with the same period and person filters as this screen.
			Intent intent = new Intent(getApplicationContext(),
					CustomerMoreActivity.class);
			intent.putExtra("time", time);
			intent.putExtra("oid", getOid);
			startActivity(intent);
			break;
		case R.id.rlayout1:
			// Each row click passes the gid and did of the matching bean in arrayList to
			// IntentCreateGapp.
			IntentCreateGapp(arrayList.get(0).getGid(), arrayList.get(0).getDid());
			break;
		case R.id.rlayout2:
			IntentCreateGapp(arrayList.get(1).getGid(), arrayList.get(1).getDid());
			break;
		case R.id.rlayout3:
			IntentCreateGapp(arrayList.get(2).getGid(), arrayList.get(2).getDid());
			break;
		// Each preset case updates the label, closes the menu, restores full window alpha and
		// refetches with its fixed period key.
		case R.id.ll_pop_layout1:// 今日
			popupWindow1.dismiss();
			tv_visit_time.setText("今日");
			popupWindow1.dismiss();
			time = "today";
			backgroundAlpha(1f);
			requestData();
			break;
		case R.id.ll_pop_layout2:// 昨日
			popupWindow1.dismiss();
			tv_visit_time.setText("昨日");
			popupWindow1.dismiss();
			time = "yesterday";
			backgroundAlpha(1f);
			requestData();
			break;
		case R.id.ll_pop_layout3:// 本周
			tv_visit_time.setText("本周");
			popupWindow1.dismiss();
			time = "this_week";
			backgroundAlpha(1f);
			requestData();
			break;
		case R.id.ll_pop_layout4:// 本月
			tv_visit_time.setText("本月");
			time = "this_month";
			popupWindow1.dismiss();
			backgroundAlpha(1f);
			requestData();
			break;
		case R.id.ll_pop_layout5:// 上月
			tv_visit_time.setText("上月");
			time = "last_month";
			popupWindow1.dismiss();
			backgroundAlpha(1f);
			requestData();
			break;
		case R.id.ll_pop_layout8:// 本年
			tv_visit_time.setText("本年");
			time = "this_year";
			popupWindow1.dismiss();
			backgroundAlpha(1f);
			requestData();
			break;
		case R.id.ll_pop_layout7:// 上年
			tv_visit_time.setText("上一年");
			time = "last_year";
			popupWindow1.dismiss();
			backgroundAlpha(1f);
			requestData();
			break;
		case R.id.ll_pop_layout6:// 自定义
			// Only opens the month picker; no fetch happens until its confirm button is pressed.
			initPopuptWindow();
			popupWindow1.dismiss();
			backgroundAlpha(1f);
			break;
			
			default:
				break;
		}
	}

	// 显示选择时间
	public void showPop() {
		// Builds a fresh focusable menu under timeLayout each time it is called; the dismiss
		// listener restores full alpha however the menu closes.
		View pop_view = View.inflate(CustomerVisitAnalysisActivity.this,
				R.layout.pop_history_menu, null);
		popupWindow1 = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		popupWindow1.setOutsideTouchable(true);
		popupWindow1.setFocusable(true);

		popupWindow1.setBackgroundDrawable(new PaintDrawable());

		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		// Dims the window to half opacity while the menu is open.
		backgroundAlpha(0.5f);
		popupWindow1.showAsDropDown(timeLayout);
		popupWindow1.update();

		LinearLayout ll_weight1 = (LinearLayout) pop_view
				.findViewById(R.id.ll_pop_layout1);
		LinearLayout ll_weight2 = (LinearLayout) pop_view
				.findViewById(R.id.ll_pop_layout2);
		LinearLayout ll_weight3 = (LinearLayout) pop_view
				.findViewById(R.id.ll_pop_layout3);
		LinearLayout ll_weight4 = (LinearLayout) pop_view
				.findViewById(R.id.ll_pop_layout4);
		LinearLayout ll_weight5 = (LinearLayout) pop_view
				.findViewById(R.id.ll_pop_layout5);
		LinearLayout ll_weight6 = (LinearLayout) pop_view
				.findViewById(R.id.ll_pop_layout6);
		LinearLayout ll_weight7 = (LinearLayout) pop_view
				.findViewById(R.id.ll_pop_layout7);
		LinearLayout ll_weight8 = (LinearLayout) pop_view
				.findViewById(R.id.ll_pop_layout8);

		// Every period row routes to this activity's onClick, which tells the rows apart by view
		// id.
		ll_weight1.setOnClickListener(this);
		ll_weight2.setOnClickListener(this);
		ll_weight3.setOnClickListener(this);
		ll_weight4.setOnClickListener(this);
		ll_weight5.setOnClickListener(this);
		ll_weight6.setOnClickListener(this);
		ll_weight7.setOnClickListener(this);
		ll_weight8.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	public void initPopuptWindow() {
		// 自定义时间选择弹出框
		View popupWindow_view2 = View.inflate(CustomerVisitAnalysisActivity.this,
				R.layout.pop_workreport_time, null);
		// The month picker is shown at the bottom center of the screen using the AnimBottom
		// animation style.
		popupWindow = new PopupWindow(popupWindow_view2,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new PaintDrawable());

		popupWindow.showAtLocation(popupWindow_view2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		sure = (TextView) popupWindow_view2.findViewById(R.id.sure);
		cencle = (TextView) popupWindow_view2.findViewById(R.id.cancle);
		timeSelectView = (TimeSelectView) popupWindow_view2
				.findViewById(R.id.time_select);

		sure.setOnClickListener(new View.OnClickListener() {// 确定按钮

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// The picker's six-digit year-month value is reformatted from yyyyMM to
						// yyyy-MM, and that string becomes both the label and the period key sent
						// to the server.
						time = timeSelectView.getTime();
						time = DateUtils.StringToFormat(time, "yyyyMM",
								"yyyy-MM").toString();
						tv_visit_time.setText(time);
						requestData();
					}
				});
		cencle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel only closes the picker; time and the label keep their previous values.
				popupWindow.dismiss();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (data.hasExtra("user")) {
				userBeanPeo = JSON.parseArray(data.getStringExtra("user"),
						UserBean.class);
				tv_visit_person.setText(userBeanPeo.get(0).getName());
				getOid = userBeanPeo.get(0).getUid();
			} else {
				tv_visit_person.setText("按拜访人员");
				getOid = "";
				userBeanPeo = new ArrayList<UserBean>();
			}
			requestData();
		}
	}
	@Override
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity) mContext).getWindow().setAttributes(lp);
	}
	/**
	 * Calendar.MONTH is zero-based, hence the +1. Month and day are not zero-padded, so the format
	 * matches the unpadded form that containsDay looks for.
	 */
	public String getCurrentTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		return year + "-" + month + "-" + date;
	}

	public String getYestodayTime() {
		Calendar c = Calendar.getInstance();
		// 回退一天，跨月、跨年时也能得到正确的日期
		c.add(Calendar.DATE, -1);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		LogUtil.e("hpp", year + "-" + month + "-" + date);
		return year + "-" + month + "-" + date;
	}

	/**
	 * Fills one visit row; the parameters shadow the fields of the same names, so only the views
	 * passed in are changed. The caller passes the company name as kind. An empty address shows a
	 * placeholder text instead.
	 */
	public void setData(String address,String time,String name,String kind,TextView address1,TextView time1,TextView name1,TextView kind1){
		String todayTime = getCurrentTime();
		String yesTime = getYestodayTime();
		if(address.isEmpty()){
			address1.setText("暂无客户地址");
		}else{
		address1.setText(address);
		}
		
		// These test for the whole date inside time, with today checked before yesterday. They match only when the
		// server time uses the same unpadded y-M-d form; otherwise the raw time is shown in gray.
		if(containsDay(time, todayTime)){
			time1
				.setText("今日拜访");
			time1.setTextColor(getResources().getColor(R.color.red));
		}else {
			if(containsDay(time, yesTime)){
				time1
				.setText("昨日拜访");
				time1.setTextColor(getResources().getColor(R.color.crm_target));
			}else{
				time1
				.setText(time);
				time1.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray));
			}
		}
		name1.setText(name);
		kind1.setText(kind);
	}

	/**
	 * Walks every occurrence of day in time and accepts one only if the characters on both sides
	 * are not digits. For example, a day ending in "-3-1" found inside "-3-15 09:00" is rejected
	 * because the next character is the digit 5, while "-3-1 09:00" matches because a space
	 * follows.
	 */
	private boolean containsDay(String time, String day) {
		int i = time.indexOf(day);
		while (i >= 0) {
			int end = i + day.length();
			boolean before = i == 0 || !Character.isDigit(time.charAt(i - 1));
			boolean after = end == time.length() || !Character.isDigit(time.charAt(end));
			if (before && after) {
				return true;
			}
			// Restarting the search at i + 1 instead of at end lets overlapping occurrences be
			// checked as well.
			i = time.indexOf(day, i + 1);
		}
		return false;
	}


}
