/*
 * Lists app store items in a pull-to-refresh list whose request and detail screen depend on the
 * int extra "name" of the host activity's intent. Modes 0, 1 and 3 each use a fixed request, and
 * any other value pages through the category given by the "tid" extra in steps of 10. The refresh
 * callbacks set type and curid, then requestData picks the endpoint, the flags and one of three
 * response handlers, which replace or extend mcabs, the list shared with the adapter. A tap opens
 * AppStoreVipActivity in mode 3 and AppStoreDetailActivity otherwise.
 */
package com.alvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppStoreCategoryFreeBean;
import com.alvino.ui.adapter.AppStoreCategoryFreeAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.AppStoreDetailActivity;
import com.alvino.ui.content.AppStoreVipActivity;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/***
 * 免费商品
 *
 */
public class AppStoreCategoryFreeFragment extends BaseFragment {
	private PullToRefreshListView mListView;
	private ArrayList<AppStoreCategoryFreeBean> mcabs;
	private AppStoreCategoryFreeAdapter adapter;
	private String tid;
	/**
	 * Either "loadlist", which makes requestCallBack3 replace the list, or "getmore", which makes
	 * it append; the refresh listener sets it before each request.
	 */
	private String type;
	private TextView free;
	/**
	 * Paging offset, sent only in the category mode; it rises by 10 on each pull-up and drops back
	 * when a page comes back empty or fails.
	 */
	private int curid = 0;
	/**
	 * Mode read from the intent extra "name", default 0.
	 */
	private int name = 0;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Views and the first load are set up once; later calls return the same view.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_appstore_free, container,
					false);
			initViews();
			initDatas();
		}
		return view;
	}

	private void initViews() {
		mListView = (PullToRefreshListView) view.findViewById(R.id.free_list);
		// BOTH enables pull-down reloads and pull-up paging.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		free = (TextView) view.findViewById(R.id.fg_appstore_free);
		name = getActivity().getIntent().getIntExtra("name", 0);
		tid = getActivity().getIntent().getStringExtra("tid");
	}

	private void initDatas() {
		mListView.setOnItemClickListener(clickListener);
		mcabs = new ArrayList<AppStoreCategoryFreeBean>();
		adapter = new AppStoreCategoryFreeAdapter(mcabs,
				(BaseActivity) getActivity());
		mListView.setAdapter(adapter);
		mListView.setEmptyView(view.findViewById(R.id.ll_nodata));
		mListView.setOnRefreshListener(refreshListener2);
		// requestData is reached only through the refresh listener, so the first load comes from
		// this setRefreshing call, which runs 100 ms after being posted.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing(true);
			}
		}, 100);
		ILoadingLayout endLabels = mListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getString(R.string.text_pull_up));
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AppStoreCategoryFreeBean afb = (AppStoreCategoryFreeBean) parent
					.getAdapter().getItem(position);
			Intent intent = new Intent();
			intent.putExtra("img", afb.getImg());
			// Mode 3 items are VIP goods sent with name, description, price (extra key "pices")
			// and id; all other modes go to the detail screen with the app fields and the mode as
			// "type".
			if (name == 3) {
				intent.setClass(getActivity(), AppStoreVipActivity.class);
				intent.putExtra("name", afb.getName());
				intent.putExtra("desc", afb.getDesc());
				intent.putExtra("pices", afb.getPrice());
				intent.putExtra("id", afb.getId());
			} else {
				intent.setClass(getActivity(), AppStoreDetailActivity.class);
				intent.putExtra("name", afb.getAname());
				intent.putExtra("type", name);
				intent.putExtra("score", afb.getScore());
				intent.putExtra("aid", afb.getAid());
				intent.putExtra("install", afb.getInstall());
				intent.putExtra("pid", afb.getPid());
			}
			startActivity(intent);
		}
	};

	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("uid", Cfg.loadStr(getActivity(), "uid", null));
		params.put("eid", Cfg.loadStr(getActivity(), "eid", null));

		// Mode 0 and the category mode share requestCallBack3 at the end, while modes 1 and 3 send
		// their own request and return early.
		if (name == 0) {
			// Mode 0 sends no curid, so every pull-up reloads the same list.
			params.put("flag", "1");
		} else if (name == 1) {
			params.put("flag", "7");
			params.put("type", "0");
			RequestPost_Host("/app/app_store/a/data_info.php", params,
					requestCallBack);
			return;
		} else if (name == 3) { // VIP
			params.put("flag", "6");
			RequestPost_Reg("/app/app_store/a/get_pic.php", params,
					requestCallBack2);
			return;
		} else {
			params.put("flag", "2");
			params.put("tid", tid);
			params.put("is_free", "1");
			params.put("type", "getmore");
			// For example, after two pull-ups curid is 20 and is sent as "20".
			params.put("curid", "" + curid);
		}
		RequestPost_Reg("/app/app_store/a/get_pic.php", params,
				requestCallBack3);
	}

	RequestListener requestCallBack = new RequestListener() {
		@Override
		public void onSuccess(Object responseObj) {
			ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON
					.parseArray(responseObj.toString(),
							AppStoreCategoryFreeBean.class);
			if (mcabs != null) {
				// removeAll on itself empties mcabs, so the response replaces the items while the
				// adapter keeps the same list object.
				mcabs.removeAll(mcabs);
				mcabs.addAll(cabs);
				adapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
		}

		@Override
		public void onFailure(Object reasonObj) {
			mListView.onRefreshComplete();
			ShowToast(getString(R.string.err_msg_upload));
		}
	};

	RequestDate requestCallBack2 = new RequestDate(new RequestListener() {
		@Override
		public void onSuccess(Object responseObj) {
			JSONObject json = JSON.parseObject(
					responseObj.toString());
			// In this response the items sit under "add_array".
			JSONArray array = json.getJSONArray("add_array");
			ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON
					.parseArray(array.toString(),
							AppStoreCategoryFreeBean.class);
			
			// An empty result hides the list and shows the "暂无商品" (no items yet) text instead.
			if (cabs.size() != 0) {
				if (mcabs != null) {
					mcabs.removeAll(mcabs);
					mcabs.addAll(cabs);
					adapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
			} else {
				mListView.setVisibility(View.GONE);
				free.setText("暂无商品");
			}
		}

		@Override
		public void onFailure(Object reasonObj) {
			mListView.onRefreshComplete();
			ShowToast(getString(R.string.err_msg_upload));
		}
	});

	RequestDate requestCallBack3 = new RequestDate(new RequestListener() {
		@Override
		public void onSuccess(Object responseObj) {
			ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON
					.parseArray(responseObj.toString(),
							AppStoreCategoryFreeBean.class);
			if (mcabs != null) {
				// A reload replaces every item, while a page request keeps the current items and
				// appends.
				if (type.equals("loadlist")) {
					mcabs.removeAll(mcabs);
				} else {
					// An empty page undoes the pull-up's step, e.g. 30 back to 20, so the next
					// pull-up asks for the same offset again, and the user is told there is no
					// more data.
					if (cabs.size() == 0) {
						curid = curid - 10;
						ShowToast("亲~没有更多数据了!");
						mListView.onRefreshComplete();
						return;
					}
				}
				mcabs.addAll(cabs);
				adapter.notifyDataSetChanged();
			}
			mListView.onRefreshComplete();
		}

		@Override
		public void onFailure(Object reasonObj) {
			// Only a failed page request rolls curid back; a failed reload already had curid reset
			// to 0.
			if ("getmore".equals(type)) {
				curid = curid - 10;
			}
			mListView.onRefreshComplete();
			ShowToast(getString(R.string.err_msg_upload));
		}
	});

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down restarts paging at offset 0 and replaces the list.
			curid = 0;
			type = "loadlist";
			requestData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// curid rises in every mode, but only the category mode sends it; in mode 0 a pull-up
			// simply reloads.
			curid = curid + 10;
			if (name == 0) {
				type = "loadlist";
				requestData();
			} else {
				type = "getmore";
				requestData();
			}
		}
	};

}
