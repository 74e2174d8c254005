/*
 * Shows the user's favourite apps as a list built from the cached AppBean, and sends a tapped
 * entry to a screen chosen by its code type and path. onCreateView loads the cache and calls
 * initView, which builds the adapter with itemClick as its callback and attaches a footer that
 * holds the add button. Any code can call refreshList to set a shared static flag; the next
 * onResume reloads the cache, rebuilds the list and clears the flag. Form entries go through
 * requestData, and the server's reply decides between an apply screen and a list screen.
 */
package com.alvino.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.adapter.FavListAdapter;
import com.alvino.ui.content.AppHubAddFavActivity;
import com.alvino.ui.content.AttendActivity;
import com.alvino.ui.content.CamCardActivity;
import com.alvino.ui.content.ContactActivity;
import com.alvino.ui.content.DailyActivity;
import com.alvino.ui.content.DeptActivity;
import com.alvino.ui.content.EmailActivity;
import com.alvino.ui.content.KnowActivity;
import com.alvino.ui.content.NoteActivity;
import com.alvino.ui.content.NoticeActivity;
import com.alvino.ui.content.NoticeManageActivity;
import com.alvino.ui.content.TraceQueryActivity;
import com.alvino.ui.content.RoleActivity;
import com.alvino.ui.content.ScheduleActivity;
import com.alvino.ui.content.UISettingActivity;
import com.alvino.ui.content.UnitActivity;
import com.alvino.ui.content.UserActivity;
import com.alvino.ui.content.WebActivity;
import com.alvino.ui.content.WorkReportActivity;
import com.alvino.ui.gapp.ApplyForActivity;
import com.alvino.ui.gapp.ClientListActivity;
import com.alvino.ui.gapp.ClientMapActivity;
import com.alvino.ui.content.Customer_RecheckActivity;
import com.alvino.model.AppBean;
import com.alvino.model.ClientManageBean;
import com.alvino.model.FavorBean;
import com.alvino.model.FavorBeanList;
import com.alvino.utils.ACache;
import com.alvino.utils.BaseService;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.view.MyProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FavFragment extends Fragment {
	private View view;
	private ListView groupList;
	private List<FavorBeanList> favorBean2;
	private TextView addNewApp;
	private FavListAdapter listAdapter;
	/**
	 * Static, so every instance shares it; refreshList sets it and only onResume clears it, after
	 * a rebuild.
	 */
	static boolean isChanged = false;
	private MyProgressDialog dialog;
	private AppBean appBean;


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fav, container, false);
		// 从缓存中获取数据
		appBean=(AppBean) ACache.get(getActivity().getApplicationContext()).getAsObject("appBean");
		// The cache must already hold an AppBean under the key "appBean", because its favourites
		// list is read directly and handed to initView.
		favorBean2 = appBean.getFavor2();
		initView();
		setOnclickListener();
		return view;
	}

	/**
	 * Must run after initView, because addNewApp is only assigned there. The button opens the
	 * add-favourite screen through the host activity's startActivityForResult with request code 0,
	 * so the result goes back to the activity.
	 */
	private void setOnclickListener() {
		addNewApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AppHubAddFavActivity.class);
				getActivity().startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * Only marks the list as stale; the reload happens in the next onResume, so a resumed fragment
	 * shows no change until it is resumed again.
	 */
	public static void refreshList() {
		isChanged = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isChanged){
			appBean = (AppBean) ACache.get(getActivity().getApplicationContext()).getAsObject("appBean");
			favorBean2 = appBean.getFavor2();
			// initView checks the list's footer count, so it skips adding a second footer.
			// The flag is cleared after the rebuild.
			initView();
			isChanged=false;
		}

	}

	@SuppressLint("InflateParams")
	private void initView() {
		// A new adapter is built on each call so that it picks up the current favorBean2 list.
		listAdapter = new FavListAdapter(getActivity(),
				favorBean2, itemClick);
		groupList = (ListView) view.findViewById(R.id.favgroup_list);
		groupList.setDivider(null);
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.item_fav_list_bottom, null);
		if (groupList.getFooterViewsCount() == 0) {
			groupList.addFooterView(footer);
		}
		// The footer is added before setAdapter; older Android versions reject addFooterView after
		// an adapter has been set.
		groupList.setAdapter(listAdapter);
		addNewApp = (TextView) footer.findViewById(R.id.add_new_app);
		addNewApp.setText(R.string.btn_add_favor);
		// Created here so that requestData's callbacks have a dialog to show and close; each
		// rebuild replaces it.
		dialog = new MyProgressDialog(getActivity(), getString(R.string.loading));
	}

	/**
	 * Callback handed to FavListAdapter, with checks run in order. Code type "0" opens the add
	 * screen even when the path is empty. An empty type or path then shows the no-module dialog. A
	 * type other than 0, 1, 2 or 3 with a non-empty path does nothing.
	 */
	onGridViewItemClick itemClick = new onGridViewItemClick() {

		@Override
		public void onClick(final FavorBean gappBean) {
			LogUtil.d("favor", JSON.toJSONString(gappBean));
			final Intent intent = new Intent();
			if (gappBean.getCode_type().equals("0")) {
				// 是添加按钮
				intent.setClass(getActivity(), AppHubAddFavActivity.class);
				getActivity().startActivity(intent);
			} else if (gappBean.getCode_type().equals("")||gappBean.getPath_url().equals("")) {
				// 无对应模块
				MyDialogTool.showSigleDialog(getActivity(), getString(R.string.err_notmodule),
						getString(R.string.text_right), false);
			} else if(gappBean.getCode_type().equals("2")){
				// Type 2 treats path_url as a complete web address and passes it unchanged.
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("aid", gappBean.getAid());
				intent.putExtra("title", gappBean.getAname());
				intent.putExtra("url", gappBean.getPath_url());
				getActivity().startActivity(intent);
			} else if (gappBean.getCode_type().equals("3")) {
				// 表单
				requestData(gappBean.getPath_url(),gappBean.getAname());
			} else if(gappBean.getCode_type().equals("1")){
			//本地模块
				switch (gappBean.getPath_url()) {
					// Type 1 maps path_url to a built-in screen; any name not listed falls to
					// default and opens a web page instead.
					case "note":// 工作笔记
						intent.setClass(getActivity(), NoteActivity.class);
						getActivity().startActivity(intent);
						break;
					case "calendar":// 日程
						intent.setClass(getActivity(), ScheduleActivity.class);
						getActivity().startActivity(intent);
						break;
					case "notice":// 新闻公告
						intent.setClass(getActivity(), NoticeActivity.class);
						getActivity().startActivity(intent);
						break;
					case "notice_manage":// 新闻公告管理
						intent.setClass(getActivity(), NoticeManageActivity.class);
						getActivity().startActivity(intent);
						break;
					case "add_book":// 通讯录
						intent.setClass(getActivity(), ContactActivity.class);
						getActivity().startActivity(intent);
						break;
					case "work_briefing":// 工作汇报
						intent.setClass(getActivity(), WorkReportActivity.class);
						startActivity(intent);
						break;
					case "attend":// 考勤
						intent.setClass(getActivity(), AttendActivity.class);
						getActivity().startActivity(intent);
						break;
					case "priv":// 角色管理
						intent.setClass(getActivity(), RoleActivity.class);
						getActivity().startActivity(intent);
						break;
					case "unit":// 单位管理
						intent.setClass(getActivity(), UnitActivity.class);
						getActivity().startActivity(intent);
						break;
					case "dept":// 部门管理
						intent.setClass(getActivity(), DeptActivity.class);
						getActivity().startActivity(intent);
						break;
					case "user":// 人员管理
						intent.setClass(getActivity(), UserActivity.class);
						getActivity().startActivity(intent);
						break;
					case "ui_set":// UI设置
						intent.setClass(getActivity(), UISettingActivity.class);
						getActivity().startActivity(intent);
						break;
					case "knowledge_center":// 知识中心
						intent.setClass(getActivity(), KnowActivity.class);
						getActivity().startActivity(intent);
						break;
					case "customer_map":
						intent.setClass(getActivity(), ClientMapActivity.class);
						// The map screen and the trace screen below each serve two entries and
						// differ only by an extra: customer_map sends state 0, pocustomer_map
						// state 1, foot_all type 3 and foot_dept type 2.
						intent.putExtra("state",0);
						getActivity().startActivity(intent);
						break;//地图上的客户
					case "pocustomer_map":
						intent.setClass(getActivity(), ClientMapActivity.class);
						intent.putExtra("state",1);
						getActivity().startActivity(intent);
						break;
					case "customer_rechecking":
						startActivity(new Intent(getActivity(),Customer_RecheckActivity.class));
						break;
					case "foot_all":
						intent.setClass(getActivity(), TraceQueryActivity.class);
						intent.putExtra("type", 3);
						getActivity().startActivity(intent);
						break;
					case "foot_dept":
						intent.setClass(getActivity(), TraceQueryActivity.class);
						intent.putExtra("type", 2);
						getActivity().startActivity(intent);
						break;
					case "daily":
						intent.setClass(getActivity(), DailyActivity.class);
						getActivity().startActivity(intent);
						break;
					case "mail":// 内部邮件
						intent.setClass(getActivity(), EmailActivity.class);
						getActivity().startActivity(intent);
						break;
					case "card_scan":// 名片扫描
						intent.setClass(getActivity(), CamCardActivity.class);
						getActivity().startActivity(intent);
						break;
					default:
						intent.setClass(getActivity(), WebActivity.class);
						intent.putExtra("aid", gappBean.getAid());
						intent.putExtra("title", gappBean.getAname());
						// host has no default value, while regUrl falls back to the text_login_url
						// string resource.
						String url = Cfg.loadStr(getActivity(), "host",null);
						String registerUrl = Cfg.loadStr(getActivity(), "regUrl",getString(R.string.text_login_url));
						// Tid 1014 builds host/gapp/<path>/index.php, e.g. host h and path crm
						// give h/gapp/crm/index.php. Tids 1015 and 1016 use the register base with
						// /app/<path>/p/index.php. Any other tid uses host with that same /app
						// pattern.
						if (gappBean.getTid().equals("1014")) {
							intent.putExtra("url", url + "/gapp/"
									+ gappBean.getPath_url() + "/index.php");
						} else if (gappBean.getTid().equals("1015") || gappBean.getTid().equals("1016")) {
							intent.putExtra("url",	registerUrl + "/app/"
									+ gappBean.getPath_url() + "/p/index.php");
						}else {
							intent.putExtra("url",	url + "/app/"
									+ gappBean.getPath_url() + "/p/index.php");
						}
						getActivity().startActivity(intent);
						break;
				}
			}
		}
	};

	/**
	 * 请求表单信息
	 **/
	private void requestData(final String path_url, final String aname) {
		// Posts flag 2, the entry's path_url as gapp_id and type getlist to the form data
		// endpoint. The progress dialog created in initView is shown in onStart and closed in
		// every outcome handled below.
		BaseService httpUtils = new BaseService(getActivity());
		RequestParams params = new RequestParams();
		params.addBodyParameter("flag", "2");
		params.addBodyParameter("gapp_id", path_url);
		params.addBodyParameter("type", "getlist");
		httpUtils.executePostRequest("/gapp/gapp_auto/a/data.php",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						LogUtil.d("APP", data.result);
						try {
							// org.json parses the body first, so a malformed reply lands in the
							// JSONException branch; fastjson then maps the same text onto
							// ClientManageBean.
							JSONObject object = new JSONObject(data.result);
							ClientManageBean clientManageBean = JSON
									.parseObject(object.toString(),
											ClientManageBean.class);
							Intent intent = new Intent();
							// FLOW_STYLE "1" opens the apply screen and any other value opens the
							// list screen; both get the same gapp_url and title extras.
							if (clientManageBean.getPriv_info()
									.getFLOW_STYLE().equals("1")) {
								// 申请
								intent.setClass(getActivity(),
										ApplyForActivity.class);
								intent.putExtra("gapp_url", path_url);
								intent.putExtra("title", aname);
								getActivity().startActivity(intent);
							} else {
								intent.setClass(getActivity(),
										ClientListActivity.class);
								intent.putExtra("gapp_url", path_url);
								intent.putExtra("title", aname);
								getActivity().startActivity(intent);
							}
							dialog.closeProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.closeProgressDialog();
							MyDialogTool.showSigleDialog(getActivity(), getActivity().getString(R.string.err_notmodule),
									getString(R.string.text_right), false);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {

						dialog.closeProgressDialog();
						// The library's failure message is not shown; the toast uses a fixed
						// string resource.
						Toast.makeText(getActivity(), getString(R.string.text_right), Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Link between FavListAdapter and this fragment: the adapter reports the FavorBean behind each
	 * tap.
	 */
	public interface onGridViewItemClick {
		void onClick(FavorBean gappBean);
	}

}
