/*
 * Shows the special apps from the cached AppBean in a grid and opens whichever app is tapped. The
 * view is built once: initBean parses the bean's special_app JSON string into FavorBean items for
 * AppHubFavGridAdapter. The add button passes that list to AppHubAddFavActivity. Other code marks
 * the data stale through the static refreshList, and onResume then rebinds the views and reloads
 * the list.
 */
package com.alvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.model.AppBean;
import com.alvino.model.FavorBean;
import com.alvino.tool.view.LineGridView;
import com.alvino.ui.adapter.AppHubFavGridAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.AppHubAddFavActivity;
import com.alvino.ui.content.SNSMapsActivity;
import com.alvino.ui.content.TraceActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选应用
 */
public class AppHub_ChoiceFragment extends BaseFragment {

	private LineGridView mLineGridView;
	private TextView addNewApp;// 添加新应用
	private LinearLayout ll;
	private AppBean appBean;
	private List<FavorBean> favbeans;
	private View view;
	/**
	 * Static, so one refreshList call affects whichever instance resumes next; it is cleared after
	 * the reload.
	 */
	static boolean isChanged = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_choice, container, false);
			initView();
			initBean();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	private void initView() {
		// 应用
		mLineGridView = (LineGridView) view.findViewById(R.id.choice_gridview);
		mLineGridView.setSelector(R.color.transparent);
		mLineGridView.setOnItemClickListener(gridOnClick);

		ll = (LinearLayout) view.findViewById(R.id.choice_set);
		addNewApp = (TextView) view.findViewById(R.id.add_new_app);
		addNewApp.setText(R.string.btn_add_choice);

		// The admin controls are shown only when Cfg "is_admin" equals "1".
		if (Cfg.loadStr(getActivity(), "is_admin", "").equals("1")) {
			ll.setVisibility(View.VISIBLE);
		} else {
			ll.setVisibility(View.GONE);
		}

		addNewApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (favbeans != null) {
					Intent intent = new Intent(getActivity(),
							AppHubAddFavActivity.class);
					intent.putExtra("requestCode", "1");
					intent.putExtra("choiceBean", (Serializable) favbeans);
					startActivity(intent);
				}
			}
		});
	}

	private void initBean() {
		// Starts empty so the add button still works when nothing is cached; in that case no
		// adapter is set.
		favbeans = new ArrayList<FavorBean>();
		ACache aCache = ACache.get(getActivity());
		appBean = (AppBean) aCache.getAsObject("appBean");
		// Returns early when nothing is cached or special_app is empty.
		if (aCache.getAsObject("appBean") == null
				|| TextUtils.isEmpty(appBean.getSpecial_app())) {
			return;
		}
		favbeans = JSON.parseArray(appBean.getSpecial_app(), FavorBean.class);
		mLineGridView.setAdapter(new AppHubFavGridAdapter(getActivity(),
				favbeans, ""));
	}


	/**
	 * 应用列表 点击事件
	 */
	AdapterView.OnItemClickListener gridOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			FavorBean mBean = (FavorBean) parent.getAdapter().getItem(position);
			Intent intent = new Intent();
			// 首页兼容
			if (mBean.getType().equals("2")) {
				mBean.setCode_type("1");
				mBean.setPath_url("FIRST_APP");
			}
			// "foot" and "sns_map" open local activities, and any other path goes to the host's
			// IntentApp, so the host activity must be a BaseActivity.
			if (mBean.getPath_url().equals("foot")) {
				intent.setClass(getContext(), TraceActivity.class);
				startActivity(intent);
			} else if (mBean.getPath_url().equals("sns_map")) {
				intent.setClass(getContext(), SNSMapsActivity.class);
				startActivity(intent);
			} else {
				((BaseActivity) getActivity()).IntentApp(mBean, "", "", 0);
			}

		}
	};

	/**
	 * Only sets the flag; the reload happens in onResume of the instance that resumes next.
	 */
	public static void refreshList() {
		isChanged = true;
	}

	/**
	 * 配置发生变化后，重新读取缓存的应用配置并刷新界面
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isChanged) {
			appBean = (AppBean) ACache
					.get(MyApplication.getInstance())
					.getAsObject("appBean");
			// initView rebinds the listeners and re-checks the admin flag, then initBean reloads
			// the grid from the cache.
			initView();
			initBean();
			isChanged = false;
		}
	}

}
