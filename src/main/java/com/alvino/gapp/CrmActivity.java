/*
 * Builds a CRM dashboard screen from two server calls. getJson runs once from onCreate and fills a
 * top navigation grid, folding any entries past the fourth into a drop-down popup behind a
 * synthetic "more" cell. requestData runs on pull-down refresh and again in onResume while
 * isRefresh is true; it parses four portal sections into the shared mBean and hands each to its
 * own setter. Those setters fill the bar chart, report counts, latest follow-up and pending
 * returns, and attach click listeners only where the server sends priv "1". Most click handlers
 * set isRefresh before opening another screen, so the portal data is fetched again on return.
 */
package com.alvino.gapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.ui.base.BaseActivity;
import com.alvino.R;
import com.alvino.ui.content.CamCardActivity;
import com.alvino.ui.content.Customer_RecheckActivity;
import com.alvino.ui.content.WebActivity;
import com.alvino.ui.gapp.ClientDetailActivity;
import com.alvino.ui.gapp.ClientListActivity;
import com.alvino.ui.gapp.ClientMapActivity;
import com.alvino.model.CrmBean;
import com.alvino.model.CrmCompanyBean;
import com.alvino.model.CrmDshkBean;
import com.alvino.model.CrmFollowBean;
import com.alvino.model.CrmIndexBean;
import com.alvino.model.CrmReportBean;
import com.alvino.model.CrmTwoBean;
import com.alvino.model.FavorBean;
import com.alvino.utils.BaseService;
import com.alvino.utils.Cfg;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DensityUtil;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView> ,View.OnClickListener{
	private Context mContext;
	private GridView mGridView;
	private GridView gv_item;
	/*===============更多popwindow=================*/
	private PopupWindow mPopupWindow;
	/**
	 * Label of the "more" cell; assigned only when MyAdapter renders that cell, and read by the
	 * popup's dismiss listener and the toggle click.
	 */
	private TextView mTextView;	
	/**
	 * Arrow icon of the "more" cell; rotated by startAnimation when the popup opens and by
	 * stopAnimation when it closes.
	 */
	private ImageView mArraow;
	/**
	 * Entries shown in the top grid: all entries when the server returns five or fewer, otherwise
	 * the first four plus a synthetic bean with code_type "8".
	 */
	private ArrayList<FavorBean> mMoreList;
	/**
	 * Entries from index 4 onward, shown in the popup; stays null when the server returns five or
	 * fewer entries, and that case never shows the "more" cell.
	 */
	private ArrayList<FavorBean> mPopList;
	private MyItem2Adapter myItem2Adapter;
	/**
	 * Visible only while the popup is open; tapping it dismisses the popup through onClick.
	 */
	private ImageView mHideView;/*隐藏view*/
	private PullToRefreshScrollView pScrollView; /**下拉刷新scrollView*/
	private TextView mChartMonth;/*柱形图月份*/
	private TextView mbMoney ,ycMoney,hkMoney,cjMoney;/*柱形图数值*/
	private TextView fpNum ,fpCompanyName,fpTime,fpTimeName;/*跟进*/
	private TextView returnsNum ,returnsName,returnsMoney,returnsCMoney ,returnsMUnit ,returnsCMUnit;/*公司回款*/
	private ImageView mbIv ,ycIv ,hkIv ,cjIv;/*柱形图*/
	private TextView mbUnit,ycUnit,hkUnit,cjUnit;/*金额单位*/
	private TextView mbRatio ,ycRatio ,hkRatio ,cjRatio ;/*达标率*/
	private RelativeLayout fpTitle;
	private RelativeLayout retunsTitle;
	/**
	 * Holds the last parsed portal sections; onClick reads it to build intents, so a section's
	 * listeners must not fire before its setter has filled it.
	 */
	private CrmBean mBean;
	/**
	 * Backing list shared with MyItem2Adapter; cleared and refilled with exactly six beans on each
	 * portal response.
	 */
	private ArrayList<CrmTwoBean> reportList;
	private RotateAnimation startAnimation;
	private RotateAnimation stopAnimation;
	/**
	 * True after opening a list or detail screen from the portal area, so onResume fetches the
	 * portal again; navigation-grid clicks and the hide view reset it to false.
	 */
	private boolean isRefresh = false;  //请求CRM界面接口
	/**
	 * Views must be bound in initView before initData attaches the report adapter, and getJson is
	 * started only after both, because its callback writes into mGridView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_crm);
		mContext = this;
		initView();
		initData();
		getJson();
	}
	 @Override
		
		public void onResume() {
			super.onResume();
			// Skips the first resume after onCreate, since isRefresh starts false, and skips
			// returns from navigation-grid screens, which reset it to false.
			if(isRefresh){
				requestData();
				LogUtil.e("CrmActivity", "-CRM-onResume-");
			}
		
		} 
	 
	/**
	 * Dismisses a popup that is still showing, because a PopupWindow left open when its activity
	 * is destroyed leaks its window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mPopupWindow!=null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
	/**
	 * Binds every dashboard view to a field, registers this activity as the refresh listener and
	 * as the click listener for the hide view.
	 */
	private void initView() {
		((TextView)findViewById(R.id.textTitleName)).setText("CRM");
		mGridView = (GridView) findViewById(R.id.crm_gv);
		gv_item = (GridView)findViewById(R.id.crm_item2_gv);
		gv_item.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pScrollView = (PullToRefreshScrollView)findViewById(R.id.crm_ptsv);
	
		pScrollView.setOnRefreshListener(this);
		
		// Sets the scroll view into its refreshing state one second after creation; requestData
		// itself is called only from onPullDownToRefresh and from onResume.
		pScrollView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				pScrollView.setRefreshing(true);
				
			}
		}, 1000);
		mChartMonth =(TextView)findViewById(R.id.crm_item_right_month);
		mbMoney = (TextView)findViewById(R.id.crm_item_left_mbm);
		ycMoney = (TextView)findViewById(R.id.crm_item_left_ycm);
		hkMoney = (TextView)findViewById(R.id.crm_item_left_hkm);
		cjMoney = (TextView)findViewById(R.id.crm_item_left_cjm);
		mbIv = (ImageView)findViewById(R.id.crm_item_right_mb);
		ycIv = (ImageView)findViewById(R.id.crm_item_right_yc);
		hkIv = (ImageView)findViewById(R.id.crm_item_right_hk);
		cjIv = (ImageView)findViewById(R.id.crm_item_right_cj);
		mHideView = (ImageView)findViewById(R.id.crm_hide_view);
		mbRatio =(TextView)findViewById(R.id.crm_item_right_mbp);
		ycRatio =(TextView)findViewById(R.id.crm_item_right_ycp);
		hkRatio =(TextView)findViewById(R.id.crm_item_right_hkp);
		cjRatio =(TextView)findViewById(R.id.crm_item_right_cjp);
		mbUnit =(TextView)findViewById(R.id.crm_item_left_mbunit);
		ycUnit =(TextView)findViewById(R.id.crm_item_left_ycunit);
		cjUnit =(TextView)findViewById(R.id.crm_item_left_cjunit);
		hkUnit =(TextView)findViewById(R.id.crm_item_left_hkunit);
		returnsNum = (TextView)findViewById(R.id.crm_item5_title_num);
		returnsName = (TextView)findViewById(R.id.crm_item5_company_name);
		returnsMoney = (TextView)findViewById(R.id.crm_item5_money);
		returnsCMoney = (TextView)findViewById(R.id.crm_item5_cmonry);
		returnsCMUnit = (TextView)findViewById(R.id.crm_item5_cmunit);
		returnsMUnit = (TextView)findViewById(R.id.crm_item5_unit);
		retunsTitle = (RelativeLayout)findViewById(R.id.crm_item5_title_rl);
		fpTitle = (RelativeLayout)findViewById(R.id.crm_item4_title_rl);
		fpNum = (TextView)findViewById(R.id.crm_item4_title_num);
		fpCompanyName = (TextView)findViewById(R.id.crm_item4_company_name);
		fpTime = (TextView)findViewById(R.id.crm_item4_time);
		fpTimeName = (TextView)findViewById(R.id.crm_item4_timename);
		mHideView.setOnClickListener(this);
	
	}
	/**
	 * Creates the empty CrmBean and report list that the response handlers fill, and the two arrow
	 * animations used by the "more" toggle.
	 */
	private void initData() {
		mBean = new CrmBean();
		 reportList = new ArrayList<CrmTwoBean>();
		myItem2Adapter = new MyItem2Adapter();
		gv_item.setAdapter(myItem2Adapter);
		//旋转动画
		startAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		startAnimation.setDuration(300);
		// fillAfter keeps the arrow at 180 degrees after opening; stopAnimation then runs from 180
		// to 360, which looks the same as its resting angle.
		startAnimation.setFillAfter(true);
		
		stopAnimation = new RotateAnimation(180, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		stopAnimation.setDuration(300);
		stopAnimation.setFillAfter(true);
	}
	//更多
	public void showPop(View view){
		// The popup and its adapter are built once, on first use, from mPopList; later calls only
		// show the existing window again below the given view.
		if(mPopupWindow == null){
			View contentView = View.inflate(mContext, R.layout.pop_crm,null);
			mPopupWindow = new PopupWindow(contentView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			GridView gv = (GridView) contentView.findViewById(R.id.pop_crm_dv);
			MyAdapter myAdapter = new MyAdapter(mPopList);
			gv.setAdapter(myAdapter);
			// Runs on every dismissal, including outside taps and the hide view, so the label,
			// arrow and hide view are always reset in one place.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mTextView.setText("更多");
					mArraow.startAnimation(stopAnimation);
					mHideView.setVisibility(View.GONE);
				}
			});
			
				mPopupWindow.showAsDropDown(view);
				
		}else{
			mPopupWindow.showAsDropDown(view);
		}
	}
	
	/**
	 * Routes a navigation entry by code_type: "2" opens path_url in WebActivity, "3" opens
	 * ClientListActivity with path_url, and "1" picks a native screen or builds a web URL from
	 * path_url; any other non-empty type does nothing.
	 */
	private void  onGridItemClick(FavorBean favorBean , int position){	
		// Navigation entries do not change portal data, so returning from them should not trigger
		// a refetch in onResume.
		isRefresh = false;
		Intent intent = new Intent();
		// An empty code_type or path_url means the module is unavailable, and the user sees an
		// error dialog instead of a screen.
		if (!favorBean.getCode_type().equals("")&&!favorBean.getPath_url().equals("")) {

			if (favorBean.getCode_type().equals("2")) {// url
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("aid", favorBean.getAid());
				intent.putExtra("title", favorBean.getAname());
				intent.putExtra("url",
						favorBean.getPath_url());
				startActivity(intent);
			
			} else if (favorBean.getCode_type().equals("3")) {
				intent.setClass(mContext, ClientListActivity.class);
				intent.putExtra("gapp_url",
						favorBean.getPath_url());
				intent.putExtra("title", favorBean.getAname());
				startActivity(intent);
			} else if (favorBean.getCode_type().equals("1")) {

				// Both map entries open ClientMapActivity, with state 0 for "customer_map" and 1
				// for "pocustomer_map".
				switch (favorBean.getPath_url()) {
				case "customer_map":
				case "pocustomer_map":
					intent.setClass(mContext, ClientMapActivity.class);
					if (favorBean.getPath_url().equals("customer_map")) {
						intent.putExtra("state", 0);
					} else {
						intent.putExtra("state", 1);
					}
					startActivity(intent);
					break;
				case "card_scan":
					intent.setClass(mContext, CamCardActivity.class);
					startActivity(intent);
					break;
				case "customer_rechecking":
					startActivity(new Intent(mContext, Customer_RecheckActivity.class));
					break;
				default:
				
					// Any other type-1 path becomes a web page under a base URL chosen by tid.
					intent.setClass(mContext, WebActivity.class);
					intent.putExtra("aid", favorBean.getAid());
					intent.putExtra("title", favorBean.getAname());
					String url = Cfg.loadStr(getApplicationContext(), "host", null);
					String registerUrl = Cfg.loadStr(getApplicationContext(), "regUrl",getResources().getString(R.string.text_login_url));
					// For example, path_url "abc" with tid "1014" gives host +
					// "/gapp/abc/index.php"; tid "1015" or "1016" gives regUrl +
					// "/app/abc/p/index.php"; other tids give host + "/app/abc/p/index.php".
					if(favorBean.getTid().equals("1014")){
						intent.putExtra("url", url+"/gapp/"+favorBean.getPath_url()+"/index.php");
					}else if(favorBean.getTid().equals("1015")||favorBean.getTid().equals("1016")){
						intent.putExtra("url",
								registerUrl + "/app/" + favorBean.getPath_url() + "/p/index.php");
					}else{
						intent.putExtra("url", url + "/app/"
								+ favorBean.getPath_url() + "/p/index.php");
					}
					
					startActivity(intent);
					break;
				}
			}
		}else {
			MyDialogTool.showSigleDialog(mContext, getString(R.string.err_notmodule), getString(R.string.text_right), false);
		}
	
	}

	/**-------------------联网获取数据-------------------*/
	void getJson() {
		/***实例化****/
		BaseService baseService = new BaseService(mContext);
		// flag "0", the tid passed in by the launching intent and the saved host are sent together
		// to the navigation endpoint.
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "0");
		params.addBodyParameter("tid",getIntent().getStringExtra("tid"));
		params.addBodyParameter("host", Cfg.loadStr(mContext, "host", ""));		
		
		baseService.executePostRequest("/app/home/a/nav_app.php", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(ResponseInfo<String> data) {
						LogUtil.e("CrmActivity", "----"+data.result);
						try {

							/*** 导航数据，解析 ****/
							JSONObject object = new JSONObject(data.result);
							JSONArray array = object.getJSONArray("app");
							List<FavorBean> mList = JSON.parseArray(array.toString(), FavorBean.class);
							// An empty or missing list hides the top grid entirely.
							if( mList!=null && mList.size()!=0){
								// For example, five entries are all shown directly, while nine
								// entries give grid entries 0-3 plus the "more" cell, and popup
								// entries 4-8.
								if(mList.size()<=5){
									mMoreList = new ArrayList<FavorBean>();
									mMoreList.addAll(mList.subList(0, mList.size()));
								}else{
									// The synthetic "more" bean always lands at index 4, which is
									// the position MyAdapter.getItemViewType checks.
									mPopList = new ArrayList<FavorBean>();
									mPopList.addAll(mList.subList(4, mList.size()));
									mMoreList = new ArrayList<FavorBean>();
									mMoreList.addAll(mList.subList(0, 4));
									FavorBean gmBean = new FavorBean();
									gmBean.setAname("更多");
									gmBean.setCode_type("8"); //更多
									mMoreList.add(gmBean);
								}
								mGridView.setAdapter(new MyAdapter(mMoreList));
							}else{
								mGridView.setVisibility(View.GONE);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A failed navigation request leaves the grid empty and shows no message.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}
	/**-------------------crm数据-------------------*/
	private void requestData() {
		/***实例化****/
		BaseService service = new BaseService(mContext);
		// The portal request sends no body parameters.
		RequestParams params = new RequestParams();
		service.executePostRequest("/gapp/gapp_auto/a/crmPortal.php", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pScrollView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> data) {
				LogUtil.e("CrmActivity", "--crm数据--"+data.result);
				try {
					JSONObject object = new JSONObject(data.result);
					// getString throws when a key is absent, which jumps to the catch; any
					// sections already applied stay on screen.
					String indexStr = object.getString("index");//绩效
					String reportStr = object.getString("report");//报表
					String cfStr = object.getString("custom_follow");//最近跟进客户
					String dshkStr = object.getString("dshk"); // 待收回款
					if(!TextUtils.isEmpty(indexStr)){
						CrmIndexBean indexBean  = JSON.parseObject(indexStr,CrmIndexBean.class);
						mBean.setIndex(indexBean);
						setIndexData(mBean);
					}
					if(!TextUtils.isEmpty(reportStr)){
						CrmReportBean report  = JSON.parseObject(reportStr,CrmReportBean.class);
						mBean.setReport(report);
						setReportData(mBean);
					}else{
						//报表为空给默认值
						reportList.clear();
					    // With no report from the server, six zero-count placeholders are shown in
					    // the fixed report order; priv "0" keeps their cells unclickable.
					    CrmTwoBean reportBean = new CrmTwoBean();/*************新增潜在客户********************/
			reportBean.setGapp_id("0");
			reportBean.setGapp_name("潜在客户");
			reportBean.setNum("0");
			reportBean.setPriv("0");
			reportBean.setRes_id(R.drawable.crm_qzkh);
						reportList.add(reportBean);
												
					    CrmTwoBean reportBean2 = new CrmTwoBean();/**************新增正式客户***************/
			reportBean2.setGapp_id("0");
			reportBean2.setGapp_name("正式客户");
			reportBean2.setNum("0");
			reportBean2.setPriv("0");
			reportBean2.setRes_id(R.drawable.crm_khgl);
						reportList.add(reportBean2);
						
					 	CrmTwoBean reportBean3 = new CrmTwoBean();/****************新增销售线索************/
			reportBean3.setGapp_id("0");
			reportBean3.setGapp_name("销售线索");
			reportBean3.setNum("0");
			reportBean3.setPriv("0");
			reportBean3.setRes_id(R.drawable.crm_xsxs);
						reportList.add(reportBean3);
										
					    CrmTwoBean reportBean4 = new CrmTwoBean();/********************新增客户合同**************************/
			reportBean4.setGapp_id("0");
			reportBean4.setGapp_name("客户合同");
			reportBean4.setNum("0");
			reportBean4.setPriv("0");
			reportBean4.setRes_id(R.drawable.crm_khht);
						reportList.add(reportBean4);
										
						CrmTwoBean reportBean5 = new CrmTwoBean();/****************新增客户反馈*****************************/
			reportBean5.setGapp_id("0");
			reportBean5.setGapp_name("客户反馈");
			reportBean5.setNum("0");
			reportBean5.setPriv("0");
			reportBean5.setRes_id(R.drawable.crm_khfk);
						reportList.add(reportBean5);
										
					 	CrmTwoBean reportBean6 = new CrmTwoBean();/********************新增客户回访***********************/
			reportBean6.setGapp_id("0");
			reportBean6.setGapp_name("客户回访");
			reportBean6.setNum("0");
			reportBean6.setPriv("0");
			reportBean6.setRes_id(R.drawable.crm_khhf);
						reportList.add(reportBean6);
						// Notifies the adapter only here and in setReportData, the two places that
						// refill reportList.
						myItem2Adapter.notifyDataSetChanged();
									
					}
					
					if(!TextUtils.isEmpty(cfStr)){
						CrmFollowBean custom_follow = JSON.parseObject(cfStr, CrmFollowBean.class);
						mBean.setCustom_follow(custom_follow);
						setFollowUpData(mBean);
					}
					
					if(!TextUtils.isEmpty(dshkStr)){
						CrmDshkBean dshk = JSON.parseObject(dshkStr, CrmDshkBean.class);
						mBean.setDshk(dshk);
						setReturnsData(mBean);
					}
					// Ends the refresh indicator on success; the catch below does the same on any
					// parse or binding error.
					pScrollView.onRefreshComplete();
				} catch (Exception e) {
					// Ends the refresh indicator when parsing or binding fails, so it does not
					// keep spinning.
					pScrollView.onRefreshComplete();
				}
			
			}
			
		});
	}
	
	/**
	 * Fills the chart header with the range from the 1st of the current month to today, then shows
	 * the four amounts, three rates against the target and four bar heights.
	 */
	private void setIndexData(CrmBean mBean) {
		int day = DateUtils.getDayOfMonth();
		// Adds one to DateUtils.getMonth, treating it as zero-based.
		int month = DateUtils.getMonth()+1;
		//细节
		mChartMonth.setText(month+"月1日-"+month+"月"+day+"日");
		DecimalFormat df2  = new DecimalFormat("#,##0.##");  
		//指标
		double mb =0.00 , yc=0.00,cj=0.00,hk=0.00;	
		// Empty sums stay 0.0; a non-numeric sum makes parseDouble throw, which lands in
		// requestData's catch.
		if(!TextUtils.isEmpty(mBean.getIndex().getTarget().getSum()))
			mb = Double.parseDouble(mBean.getIndex().getTarget().getSum());
		if(!TextUtils.isEmpty(mBean.getIndex().getForecast().getSum()))
			yc = Double.parseDouble(mBean.getIndex().getForecast().getSum());
		if(!TextUtils.isEmpty(mBean.getIndex().getDeal().getSum()))
			cj = Double.parseDouble(mBean.getIndex().getDeal().getSum());
		if(!TextUtils.isEmpty(mBean.getIndex().getReturns().getSum()))
			hk = Double.parseDouble(mBean.getIndex().getReturns().getSum());
				
		//权限监听,监听金额和单位
		if(mBean.getIndex().getTarget().getPriv().equals("1")){
			// Amount and unit share the click target and are registered only with priv "1";
			// onClick maps both ids to the same list screen.
			mbMoney.setOnClickListener(this);
	        mbUnit.setOnClickListener(this);
		}
		if(mBean.getIndex().getForecast().getPriv().equals("1")){
			ycMoney.setOnClickListener(this);
			ycUnit.setOnClickListener(this);
		}
		if(mBean.getIndex().getDeal().getPriv().equals("1")){
			cjMoney.setOnClickListener(this);
			cjUnit.setOnClickListener(this);
		}
		if(mBean.getIndex().getReturns().getPriv().equals("1")){
			hkMoney.setOnClickListener(this);
			hkUnit.setOnClickListener(this);
		}
		
		//设置各项金额和单位
		setFormatUnit(mbMoney, mbUnit, mb);
		 setFormatUnit(ycMoney, ycUnit, yc);
		 setFormatUnit(cjMoney, cjUnit, cj);
		 setFormatUnit(hkMoney, hkUnit, hk);
		
		//算出达标率
		//浮点除法除数为零时不抛异常,会得到NaN或Infinity
		boolean bb = false;
		//目标为0时
		if(mb==0){
			// A zero target is replaced by 10000 so the rates are finite; bb remembers this so the
			// target itself shows 0% and the shortest bar.
			mb=10000;
			bb=true;
			}
		// Rates are formatted as whole percentages: target 50000 with forecast 30000 gives 0.6,
		// shown as "60%"; with a zero target, forecast 5000 gives 5000/10000, shown as "50%".
		DecimalFormat df  = new DecimalFormat("0%"); 
		// These three rates use the adjusted mb, so they are computed against 10000 whenever the
		// server target was zero.
		double ycp =  yc/mb ;
		double cjp =  cj/mb ;
        double hkp = hk/mb ;
        
		//设置达标率
		ycRatio.setText(df.format(ycp));
		cjRatio.setText(df.format(cjp));
		hkRatio.setText(df.format(hkp));
		
		//设置柱子高度，长宽
		int w =DensityUtil.dip2px(mContext, 30f);
		
		//计算最大值
		double max = 0;
		// max is the largest of the four values, which scales the tallest bar to 200dp; with all
		// four at zero it becomes the substituted 10000.
		if(max<=mb) max = mb;
		if(max<=yc) max = yc;
		if(max<=cj) max = cj;
		if(max<=hk) max = hk;
		LogUtil.e("CrmActivity", "-画图最大值-"+max);
		
		RelativeLayout.LayoutParams rlp1,rlp2,rlp3,rlp4;  
		// The target bar has three cases: 20dp when the target was zero, 30dp when its scaled
		// height falls under 20dp, and the scaled height otherwise, always labelled 0% or 100%.
		if(bb){
			
			 DecimalFormat ff = new DecimalFormat("0%"); 
		mbRatio.setText(ff.format(0));
		rlp1 = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(mContext, 20f));
		}else if(200*(mb/max) <20){
			 // Here mb is positive but under a tenth of max, so the label still reads "100%" and
			 // the height is held at 30dp.
			 DecimalFormat ff = new DecimalFormat("0%"); 
		mbRatio.setText(ff.format(1));
		rlp1 = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(mContext, 30f));
		}else{
			 DecimalFormat ff = new DecimalFormat("0%"); 
		mbRatio.setText(ff.format(1));
		rlp1 = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(mContext, (float)(200*(mb/max))));
		}
		// Other bars get 200 * value / max dp with a 20dp floor; for example, max 50000 and
		// forecast 30000 give 120dp, while returns of 2000 compute to 8dp and are raised to 20dp.
		if(yc==0 || 200*(yc/max) <20){
			rlp2 = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(mContext, 20f));
		}else{
			rlp2 = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(mContext, (float)(200*(yc/max))));
		}
		if(cj==0 || 200*(cj/max) <20){
			rlp3 = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(mContext, 20f));
		}else{
			 rlp3 = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(mContext, (float)(200*(cj/max))));	
			}
		if(hk==0 || 200*(hk/max) <20){
			 rlp4 = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(mContext, 20f));
		}else{
			rlp4 = new RelativeLayout.LayoutParams(w, DensityUtil.dip2px(mContext, (float)(200*(hk/max))));
		}
		//设置柱子高度
		mbIv.setLayoutParams(rlp1);
		ycIv.setLayoutParams(rlp2);
		cjIv.setLayoutParams(rlp3);
		hkIv.setLayoutParams(rlp4);
			
	}
	
	/**
	 * Writes an amount into tx and its unit into unit, switching to units of ten thousand (万元)
	 * above 10000.
	 */
	private void setFormatUnit(TextView tx, TextView unit,double mb) {
		
		
		// Exactly 10000 is not above the limit, so it shows as "10,000" 元.
		if(mb>10000){
			DecimalFormat df1;
			
			// For example, 20000 shows "2" 万元, while 123456 becomes 12.3456 and is cut to "12.34"
			// 万元 by FLOOR rounding.
			if(mb%10000 == 0){//整万时不保留小数,否则保留两位小数
			df1= new DecimalFormat("#,##0"); 
			}else{
			df1= new DecimalFormat("#,##0.00"); 
			df1.setRoundingMode(RoundingMode.FLOOR);//直接截取两位小数,不四舍五入
			}
			tx.setText(df1.format(mb/10000));
			unit.setText("万元");
			
		}else if(mb>=0){
			// Amounts from 0 up to 10000 are grouped with no decimals; fractions are rounded by
			// DecimalFormat's default half-even mode.
			DecimalFormat df1= new DecimalFormat("#,##0"); 
			//用#,##0格式化,例如9999,显示9,999
		    tx.setText(df1.format(mb));//如果小数,取整
		    unit.setText("元");
		}else{
			// Negative amounts bypass formatting, so -5 shows as "-5.0".
			tx.setText(String.valueOf(mb));
			unit.setText("元");
		
		}
	}
	
	/**
	 * Replaces reportList with the server's six report entries in a fixed order, after tagging
	 * each with a local icon resource.
	 */
	private void setReportData(CrmBean mBean) {
		// Clearing first keeps the list at six entries across repeated refreshes instead of
		// appending duplicates.
		reportList.clear();
		//为各项报表设置图标
		CrmReportBean reportBean = mBean.getReport();
		reportBean.getQzkh().setRes_id(R.drawable.crm_qzkh);
		reportBean.getKhgl().setRes_id(R.drawable.crm_khgl);
		reportBean.getXsxs().setRes_id(R.drawable.crm_xsxs);
		reportBean.getKhht().setRes_id(R.drawable.crm_khht);
		reportBean.getKhfk().setRes_id(R.drawable.crm_khfk);
		reportBean.getKhhf().setRes_id(R.drawable.crm_khhf);
		
		reportList.add(reportBean.getQzkh());
		reportList.add(reportBean.getKhgl());
		reportList.add(reportBean.getXsxs());
		reportList.add(reportBean.getKhht());
		reportList.add(reportBean.getKhfk());
		reportList.add(reportBean.getKhhf());
	
		// Without this notification the grid would keep drawing the previous counts.
		myItem2Adapter.notifyDataSetChanged();

		
	}
	
	/**
	 * A name or time of "0" means there is nothing to show; the company name is clickable only
	 * when priv is "1" and a real name exists.
	 */
	private void setFollowUpData(CrmBean mBean) {
		if(mBean.getCustom_follow().getPriv().equals("1")){
			fpTitle.setOnClickListener(this);
			if(!mBean.getCustom_follow().getName().equals("0")){
				fpCompanyName.setOnClickListener(this);
			}
		}
		fpNum.setText(mBean.getCustom_follow().getNum()+"个");
		// The "0" name sentinel is replaced with a fixed "no customer under follow-up" message.
		if(!mBean.getCustom_follow().getName().equals("0")){
			fpCompanyName.setText(mBean.getCustom_follow().getName());
		}else{
			fpCompanyName.setText("暂无跟进中的客户");
		}
		// A time of "0" hides both the time value and its label.
		if(!mBean.getCustom_follow().getTime().equals("0")){
			fpTime.setVisibility(View.VISIBLE);
			fpTimeName.setVisibility(View.VISIBLE);
			fpTime.setText(mBean.getCustom_follow().getTime());
		}else{
			fpTime.setVisibility(View.GONE);
			fpTimeName.setVisibility(View.GONE);
		}
		fpTime.setText(mBean.getCustom_follow().getTime());
		
	}
		
	/**
	 * Shows the number of pending returns, their total, and the company with the largest single
	 * amount, whose name opens that customer's detail screen.
	 */
	private void setReturnsData(final CrmBean mBean) {
	    // getData must return a non-null list; an empty list shows "0笔" and the placeholder texts.
	    List<CrmCompanyBean> data = mBean.getDshk().getData(); // 一共多笔
		returnsNum.setText(data.size()+"笔");
		
		// The total and the maximum are float, so large totals can lose precision before
		// setFormatUnit formats them.
		float yue = 0;//一共回款多少钱
		float maxYue = 0; //最大一笔钱的值
		CrmCompanyBean returnsData = null; //最大一笔的对象
		for (int i = 0; i < data.size(); i++) {
			// Only amounts strictly above the current maximum, which starts at 0, replace it, so
			// the first of equal amounts wins and non-positive amounts are never picked; for
			// example, "300","1200","500" sum to 2000, and the 1200 entry is picked.
			if(maxYue <Float.parseFloat(data.get(i).getYue())){
				returnsData = data.get(i);
				maxYue = Float.parseFloat(data.get(i).getYue());
			}
			yue = yue + Float.parseFloat(data.get(i).getYue());	
			
		}
		/*********** 一共多少钱，并且根据数字大小设置单位	**************/		
		if(returnsData!=null){
			// The float total is widened to double here; the largest entry's amount is parsed
			// again from its string.
			setFormatUnit(returnsMoney, returnsMUnit, yue);
		    setFormatUnit(returnsCMoney, returnsCMUnit, Double.valueOf(returnsData.getYue()));
		    returnsName.setText(returnsData.getName());
		}else{
       	// Reached when no entry is positive, which includes an empty list.
       	returnsMoney.setText("0");
       	returnsCMoney.setText("0");
       	returnsMUnit.setText("元");
       	returnsCMUnit.setText("元");
       	returnsName.setText("暂无公司回款");
		}

		/***************** 最大一笔公司名称跳转 ********************/
		if(returnsData!=null){
			// The customer's did is copied into a final local so the listener opens the entry
			// chosen on this refresh.
			if(mBean.getDshk().getPriv().equals("1")){
			final String did = returnsData.getDid();
		
			// The detail screen gets the returns section's gapp_id and gapp_name, edit, delete and
			// new flags all set to "1", and aflag set to false.
			returnsName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(mContext,ClientDetailActivity.class);
					intent.putExtra("gapp_id", mBean.getDshk().getGapp_id());
					intent.putExtra("gapp_name", mBean.getDshk().getGapp_name());
					intent.putExtra("did", did);
					intent.putExtra("is_edit", "1");
					intent.putExtra("is_delete", "1");
					intent.putExtra("is_new", "1");
					intent.putExtra("aflag", false);
					startActivity(intent);
				}
				
			});
			}
	}	
	/***** 点击监听 *****/
	    if(mBean.getDshk().getPriv().equals("1")){
		// The whole returns header becomes clickable only with priv "1".
		retunsTitle.setOnClickListener(this);
	    }
		
	}

	/**
	 * Handles every portal area click registered by the setters, plus the hide view.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Set before the switch, so every portal navigation below refetches portal data on return;
		// only the hide-view case turns it off again.
		isRefresh = true;
		switch (v.getId()) {
		case R.id.crm_item_left_mbm:
		case R.id.crm_item_left_mbunit:
			intent.setClass(mContext, ClientListActivity.class);
			intent.putExtra("gapp_url", mBean.getIndex().getTarget().getGapp_id());
			intent.putExtra("title", mBean.getIndex().getTarget().getGapp_name());
			this.startActivity(intent);
			break;
		case R.id.crm_item_left_ycm:
		case R.id.crm_item_left_ycunit:
			intent.setClass(mContext, ClientListActivity.class);
			intent.putExtra("gapp_url", mBean.getIndex().getForecast().getGapp_id());
			intent.putExtra("title", mBean.getIndex().getForecast().getGapp_name());
			this.startActivity(intent);
			break;
		case R.id.crm_item_left_cjm:
		case R.id.crm_item_left_cjunit:
			intent.setClass(mContext, ClientListActivity.class);
			intent.putExtra("gapp_url", mBean.getIndex().getDeal().getGapp_id());
			intent.putExtra("title", mBean.getIndex().getDeal().getGapp_name());
			this.startActivity(intent);
			break;
		case R.id.crm_item_left_hkm:
		case R.id.crm_item_left_hkunit:
			intent.setClass(mContext, ClientListActivity.class);
			intent.putExtra("gapp_url", mBean.getIndex().getReturns().getGapp_id());
			intent.putExtra("title", mBean.getIndex().getReturns().getGapp_name());
			this.startActivity(intent);
			break;
			
		case R.id.crm_item4_title_rl://跟进详情
			intent.setClass(mContext, ClientListActivity.class);
			intent.putExtra("gapp_url",mBean.getCustom_follow().getGapp_id());
			intent.putExtra("title", mBean.getCustom_follow().getGapp_name());
			this.startActivity(intent);
			break;
		case R.id.crm_item4_company_name://公司名称 跳转
			intent.setClass(mContext, ClientDetailActivity.class);
			intent.putExtra("gapp_id", mBean.getCustom_follow().getGapp_id());
			intent.putExtra("gapp_name", mBean.getCustom_follow().getGapp_name());
			intent.putExtra("did", mBean.getCustom_follow().getDid());
			intent.putExtra("is_edit", "1");
			intent.putExtra("is_delete", "1");
			intent.putExtra("is_new", "1");
			intent.putExtra("aflag", false);		
			this.startActivity(intent);
			break;
		case R.id.crm_item5_title_rl:
			intent.setClass(mContext, ClientListActivity.class);
			intent.putExtra("gapp_url", mBean.getDshk().getGapp_id());
			intent.putExtra("title", mBean.getDshk().getGapp_name());
			this.startActivity(intent);
			break;
		case R.id.crm_hide_view: //隐藏本体
			// Dismissing here also triggers the popup's dismiss listener, which resets the "more"
			// cell and hides this view.
			isRefresh = false;
			if(mPopupWindow!=null && mPopupWindow.isShowing()){
				mPopupWindow.dismiss();
			}
			break;

		}	
	}

	/**
	 * Exposes the lazily created popup; it is null until showPop first runs.
	 */
	public PopupWindow getmPopupWindow() {
		return mPopupWindow;
	}

	public void setmPopupWindow(PopupWindow mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
	}
	
	/***************** 下拉刷新请求数据 *******************/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The only trigger for requestData besides onResume while isRefresh is true.
		requestData();
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}
	
	/**
	 * Serves both the top grid (mMoreList) and the popup grid (mPopList), using two row layouts: a
	 * normal icon-and-name cell and the "more" arrow cell.
	 */
	class MyAdapter extends BaseAdapter {
		private List<FavorBean> mList;

		/**
		 * The list is kept by reference and never copied; getCount reads its size directly.
		 */
		public MyAdapter(List<FavorBean> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Only index 4 with code_type "8" uses the arrow layout; that matches the synthetic bean
		 * that getJson appends.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 4 && mList.get(position).getCode_type().equals("8")) {
				return 1;
			} else {
				return 0;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The two view types keep the recycler from reusing a normal cell for the arrow cell
			// or the other way round.
			switch (getItemViewType(position)) {
			case 0:
				ViewHolder holder;
				// Recycled normal cells keep their ViewHolder in the tag; the image and name are
				// rebound on every call.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_gv_item, null);
					holder = new ViewHolder();
					holder.iv = (ImageView)convertView.findViewById(R.id.crm_gvitem_iv);
					holder.tv = (TextView)convertView.findViewById(R.id.crm_gvitem_tv);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				UtilsTool.imageload(mContext, holder.iv, mList.get(position).getImg());
				holder.tv.setText(mList.get(position).getAname());
				// The listener is replaced on each bind, so a recycled cell always opens the entry
				// for its current position.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onGridItemClick(mList.get(position),position);
					}
				});
				break;
			case 1:
				// The arrow cell is inflated again on every call, and each inflation updates the
				// shared mArraow and mTextView fields.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_gv_item_arrow, null);	
				if(mList.get(position).getCode_type().equals("8")){
					mArraow = (ImageView)convertView.findViewById(R.id.crm_gvitem_aw);
					mTextView = (TextView)convertView.findViewById(R.id.crm_gvitem_awtv);
					mTextView.setText("更多");
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Toggles the popup: closing resets the label, arrow and hide view;
							// opening sets "收起", shows the popup under the top grid and rotates
							// the arrow.
							if(mPopupWindow!=null && mPopupWindow.isShowing()){
								mTextView.setText("更多");
								mArraow.startAnimation(stopAnimation);
								mHideView.setVisibility(View.GONE);
								mPopupWindow.dismiss();
							}else{
								mTextView.setText("收起");
								showPop(mGridView);
								mHideView.setVisibility(View.VISIBLE);
								mArraow.startAnimation(startAnimation);
							}
						}
					});
				}
				break;
			}
			return convertView;
		}

		class ViewHolder{
			ImageView iv;
			TextView tv;
		}
	}

	/**
	 * Renders reportList as icon, "新增"-prefixed name, count and "个"; cells open the matching
	 * client list only with priv "1".
	 */
	class MyItem2Adapter extends BaseAdapter{	
		@Override
		public int getCount() {
			// Reads the activity's shared reportList, so its content changes only become visible
			// after notifyDataSetChanged.
			return reportList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			if(convertView==null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.crm_item2_gv_item, null);
				holder = new ViewHolder();
				holder.iv  = (ImageView)convertView.findViewById(R.id.crm_item2_gv_iv);
				holder.name = (TextView)convertView.findViewById(R.id.crm_item2_gv_name);
				holder.num =(TextView)convertView.findViewById(R.id.crm_item2_gv_num);
				holder.unit = (TextView)convertView.findViewById(R.id.crm_item2_gv_unit);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
				// The icon is the local resource set by setReportData or by the placeholder beans,
				// not a server image.
				holder.iv.setBackgroundResource(reportList.get(position).getRes_id());
			// The report named "客户管理" is displayed as "新增正式客户"; every other name gets the "新增"
			// prefix.
			if(reportList.get(position).getGapp_name().equals("客户管理")){
				holder.name.setText("新增正式客户");
			}else{
				holder.name.setText("新增"+reportList.get(position).getGapp_name());
			}
			
				holder.num.setText(reportList.get(position).getNum());
				holder.unit.setText("个");
				// Like onClick, this sets isRefresh before leaving, so the counts are fetched
				// again on return.
				if(reportList.get(position).getPriv().equals("1")){
					convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						isRefresh = true;
						Intent intent = new Intent();
						intent.setClass(mContext, ClientListActivity.class);
						intent.putExtra("gapp_url", reportList.get(position).getGapp_id());
						intent.putExtra("title",reportList.get(position).getGapp_name());
						startActivity(intent);
					}
				});
				}else{
					// Clears a listener that a recycled cell may still carry from a clickable row.
					convertView.setOnClickListener(null);
				}
			return convertView;
		}

		class ViewHolder{
			ImageView iv ;
			TextView name;
			TextView num,unit;
		}
		
	}
	

}
