/*
 * Shows a pull-to-refresh list of store items fetched from the get_pic.php endpoint, and opens a
 * VIP or detail screen when an item is tapped. The host activity's intent supplies name and tid,
 * which choose the request parameters, the expected reply shape and the screen a tap opens.
 * onCreateView builds the view once and starts the first load. Pulling down reloads from offset 0,
 * and pulling up advances curid by 10. Replies are parsed into AppStoreCategoryFreeBean objects
 * that replace or extend mcabs, the list the adapter shows, and then the refresh spinner is
 * stopped.
 */
package com.alvino.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.ui.base.BaseActivity;
import com.alvino.R;
import com.alvino.ui.adapter.AppStoreCategoryFreeAdapter;
import com.alvino.ui.content.AppStoreDetailActivity;
import com.alvino.ui.content.AppStoreVipActivity;
import com.alvino.model.AppStoreCategoryFreeBean;
import com.alvino.utils.BaseService;
import com.alvino.utils.LogUtil;
import com.alvino.view.MyProgressDialog;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStorePayFragment extends Fragment {
	private View view;
	private PullToRefreshListView mListView;
	/**
	 * Backing list shared with the adapter. Requests clear or append to this same instance and
	 * then notify the adapter, so it must not be reassigned after initDatas.
	 */
	private ArrayList<AppStoreCategoryFreeBean> mcabs;
	private AppStoreCategoryFreeAdapter adapter;
	/**
	 * Paging offset sent as curid by the tid request. It moves in steps of 10 and is stepped back
	 * when a paging request fails or returns nothing.
	 */
	private int curid=0;
	private TextView free;
	private String tid;
	/**
	 * Mode read from the host intent's name extra. With 0 the request sends where=new, with 3 the
	 * vip_array reply is used and a tap opens the VIP screen, and any other value pages through
	 * tid.
	 */
	private int name=0;
	private MyProgressDialog dialog;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated and the first load started only once, so later calls return the
		// cached view with its list intact.
		if (view==null){
			view = inflater.inflate(R.layout.fragment_appstore_free,container,false);
			initViews();
			initDatas();
			requestData("loadlist");
			curid = 0;
		}
		return view;
	}

	private void initViews() {
		mListView = (PullToRefreshListView) view.findViewById(R.id.free_list);

		ILoadingLayout startLabels = mListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		// BOTH enables pull-down to reload and pull-up for the next page, and both gestures are
		// routed to refreshListener2.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		free = (TextView) view.findViewById(R.id.fg_appstore_free);
		// Both extras come from the activity's intent, so they stay fixed for this fragment's
		// life. tid is null if the extra is absent.
		name = getActivity().getIntent().getIntExtra("name",0);
		tid = getActivity().getIntent().getStringExtra("tid");
	}

	private void initDatas() {
		mListView.setOnItemClickListener(clickListener);

		mcabs = new ArrayList<>();
		adapter = new AppStoreCategoryFreeAdapter(mcabs, (BaseActivity)getActivity());
		mListView.setAdapter(adapter);
		mListView.setEmptyView(view.findViewById(R.id.ll_nodata));
		mListView.setOnRefreshListener(refreshListener2);
	}
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (name==3){
				AppStoreCategoryFreeBean afb = (AppStoreCategoryFreeBean) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(),AppStoreVipActivity.class);
				intent.putExtra("name",afb.getName());
				intent.putExtra("img",afb.getImg());
				intent.putExtra("desc",afb.getDesc());
				intent.putExtra("pices",afb.getPrice());
				startActivity(intent);
			}else {
				AppStoreCategoryFreeBean afb = (AppStoreCategoryFreeBean) parent.getAdapter().getItem(position);
				Intent intent = new Intent(getActivity(), AppStoreDetailActivity.class);
				// Reads the same extra that set name. With value 0 the title sent depends on
				// is_free; otherwise aname is used.
				if (getActivity().getIntent().getIntExtra("name", 0) == 0) {
					if (afb.getIs_free() == 0) {
						intent.putExtra("name", afb.getTname());
					} else {
						intent.putExtra("name", afb.getAname());
					}

				}else {
					intent.putExtra("name",afb.getAname());
				}
				intent.putExtra("img",afb.getImg());
				intent.putExtra("score",afb.getScore());
				intent.putExtra("aid",afb.getAid());
				startActivity(intent);
			}
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			curid=0;
			requestData("loadlist");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: from 0, a pull-up moves curid to 10, which asks for the second page of ten.
			// With name 0 the type stays loadlist, so that reply replaces the list.
			curid += 10;
			if (name==0){
				requestData("loadlist");
			}else {
				requestData("getmore");
			}
		}
	};

	/**
	 * type is loadlist to replace the list or getmore to append. It only decides how the reply is
	 * merged and whether curid is rolled back; the tid branch always sends type=getmore to the
	 * server.
	 */
	private void requestData(final String type) {
		final BaseService httpUtils = new BaseService(getActivity());
		RequestParams params = new RequestParams();
		if (name==0){
			params.addBodyParameter("where","new");
		}else if (name==3){
			params.addBodyParameter("flag", "6");
			httpUtils.registerRequest("/app/app_store/a/get_pic.php", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
					Toast.makeText(getActivity(), getString(R.string.err_msg_upload), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> t) {
					LogUtil.e("appstore", t.result);
					try {
						// This callback expects an object whose vip_array holds the items, unlike
						// the bare array parsed in the handler below.
						JSONObject object=new JSONObject(t.result);
						JSONArray array =object.getJSONArray("vip_array");

						ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON.parseArray(array.toString(), AppStoreCategoryFreeBean.class);
						// An empty reload hides the list and shows the no-items text; nothing in
						// this class makes the list visible again.
						if (cabs.size()!=0 || !type.equals("loadlist")){
							if (mcabs != null) {
								if (type.equals("loadlist")) {
									mcabs.removeAll(mcabs);
								} else {
									if (cabs.size() == 0) {
										curid -= 10;
										Toast.makeText(getActivity(), "亲~没有更多数据了!", Toast.LENGTH_SHORT).show();
										mListView.onRefreshComplete();
										return;
									}
								}
								mcabs.addAll(cabs);
								adapter.notifyDataSetChanged();
							}
							mListView.onRefreshComplete();
						}else {
							mListView.setVisibility(View.GONE);
							free.setText("暂无商品");
							mListView.onRefreshComplete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}else {
			params.addBodyParameter("flag","2");
			params.addBodyParameter("tid",tid);
			params.addBodyParameter("is_free","0");
			params.addBodyParameter("type","getmore");
			params.addBodyParameter("curid",curid + "");
		}
		httpUtils.registerRequest("/app/app_store/a/get_pic.php", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
				// Only paging requests roll back the offset. If a pull-up from 10 to 20 fails,
				// curid returns to 10, so the next pull-up asks for the same page again.
				if (!"loadlist".equals(type)) {
					curid -= 10;
				}
				Toast.makeText(getActivity(), getString(R.string.err_msg_upload), Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> t) {
				LogUtil.e("appstore", t.result);
				try {
					// The reply is expected to be a bare JSON array. A malformed body only prints
					// a stack trace and leaves the list unchanged.
					JSONArray array=new JSONArray(t.result);
					ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON.parseArray(array.toString(), AppStoreCategoryFreeBean.class);
					// Goes ahead on a non-empty reply or on any getmore reply, so only an empty
					// loadlist reaches the no-items branch.
					if (cabs.size()!=0 || !type.equals("loadlist")){
						if (mcabs != null) {
							if (type.equals("loadlist")) {
								// Calling removeAll with the list itself empties it while keeping
								// the same instance the adapter holds.
								mcabs.removeAll(mcabs);
							} else {
								// An empty page undoes the pull-up's step, for example curid 30
								// back to 20. It returns before notifying the adapter because
								// nothing changed.
								if (cabs.size() == 0) {
									curid -= 10;
									Toast.makeText(getActivity(), "亲~没有更多数据了!", Toast.LENGTH_SHORT).show();
									mListView.onRefreshComplete();
									return;
								}
							}
							mcabs.addAll(cabs);
							adapter.notifyDataSetChanged();
						}
						mListView.onRefreshComplete();
					}else {
						mListView.setVisibility(View.GONE);
						free.setText("暂无商品");
						mListView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
}
