/*
 * Lists store apps in a pull-to-refresh list whose mode comes from the "name" intent extra. Mode 0
 * requests all apps with flag "1", mode 3 requests VIP items with flag "6", and any other value
 * requests one free category (the "tid" extra) with flag "2" and the paging offset curid. Pulling
 * down resets curid to 0 and reloads; pulling up adds 10 and asks for more, and a failed or empty
 * page subtracts 10 again. Results land in mcabs, the list the adapter was built on, which is
 * cleared for a reload and appended to for a page. Tapping a row opens the VIP screen in mode 3
 * and the detail screen otherwise.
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
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用商店免费软件(全部排序和全部分类)
 *
 */
public class AppStoreFreeFragment extends Fragment{
	private View view;
	private PullToRefreshListView mListView;
	private ArrayList<AppStoreCategoryFreeBean> mcabs;
	private AppStoreCategoryFreeAdapter adapter;
	private TextView free;
	/**
	 * Offset of the next page for category requests; it moves in steps of 10.
	 */
	private int curid = 0;
	private int name = 0;//判断免费测试还是vip测试
	private MyProgressDialog dialog;
	private String tid;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_appstore_free, container, false);
			initViews();
			initDatas();
			requestData("loadlist");
			// The request above has already built its parameters, so this reset only affects the
			// offset used by later pull gestures.
			curid = 0;//进来重置加载数据量
		}
		return view;
	}
	
	private void initViews() {
		mListView = (PullToRefreshListView)view.findViewById(R.id.free_list);
		ILoadingLayout startLabels= mListView.getLoadingLayoutProxy(true,
				false);
		// 设置下拉刷新的label
		startLabels.setPullLabel("下拉刷新...");
		// 设置正在刷新的lable
		startLabels.setRefreshingLabel("正在载入...");
		// 设置释放刷新的label
		startLabels.setReleaseLabel("放开刷新...");
		// BOTH enables pull-down for reloading and pull-up for the next page, both handled by
		// refreshListener2.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		free = (TextView)view.findViewById(R.id.fg_appstore_free);
		// The mode and category id are read here because initDatas and requestData, called right
		// after, branch on them.
		name = getActivity().getIntent().getIntExtra("name", 0);
		tid = getActivity().getIntent().getStringExtra("tid");
	}

	private void initDatas() {
        mListView.setOnItemClickListener(clickListener);
		mcabs = new ArrayList<AppStoreCategoryFreeBean>();
		adapter = new AppStoreCategoryFreeAdapter(mcabs, (BaseActivity) getActivity());
		mListView.setAdapter(adapter);
		// This view is shown in place of the list while the adapter has no rows.
		mListView.setEmptyView(view.findViewById(R.id.ll_nodata));
		mListView.setOnRefreshListener(refreshListener2);
	}

	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Both branches read the tapped bean from the list's own adapter. Mode 3 passes the
			// name, image, description and price, with the price under the key "pices".
			if (name==3) {
				AppStoreCategoryFreeBean afb=(AppStoreCategoryFreeBean) parent.getAdapter().getItem(position);
				Intent vip_intent = new Intent(getActivity(),AppStoreVipActivity.class);
				vip_intent.putExtra("name", afb.getName());
				vip_intent.putExtra("img", afb.getImg());
				vip_intent.putExtra("desc", afb.getDesc());
				vip_intent.putExtra("pices", afb.getPrice());
				startActivity(vip_intent);
			}else {
				AppStoreCategoryFreeBean afb=(AppStoreCategoryFreeBean) parent.getAdapter().getItem(position);
				/**文字详情页面**/
				Intent content_intent = new Intent(getActivity(), AppStoreDetailActivity.class);
				content_intent.putExtra("name", afb.getAname());
				content_intent.putExtra("img", afb.getImg());
				content_intent.putExtra("score", afb.getScore());
				content_intent.putExtra("aid", afb.getAid());
				startActivity(content_intent);
			}
		}
	};

	PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			curid = 0;
			requestData("loadlist");
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-up example: starting at 0, two pull-ups make curid 20, which a category request
			// sends as "20". In mode 0 the counter still advances, but the request is a "loadlist"
			// that sends no offset and replaces the list.
			curid += 10;
			if (name == 0) {//免费软件全部分类和排序
				requestData("loadlist");
			}else {
				requestData("getmore");
			}
		}
	};

	/**
	 * A type of "loadlist" clears mcabs before adding the response. Any other type appends, and
	 * treats an empty response as the end of the data.
	 */
	private void requestData(final String type){
		BaseService httpUtils = new BaseService(getActivity());
		RequestParams params = new RequestParams();
		//全部分类和排序
		if (name == 0) {
			params.addBodyParameter("flag", "1");
			//VIP
		}else if (name == 3) {
			params.addBodyParameter("flag", "6");
			// Mode 3 gets its own callback, which reads the items from the "add_array" field of a
			// JSON object rather than from a bare array.
			httpUtils.registerRequest("/app/app_store/a/get_pic.php", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Toast.makeText(getActivity(), getString(R.string.err_msg_upload),
							Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> data) {
					LogUtil.e("appstore", data.result);
					try{
						JSONObject jsonObject = new JSONObject(data.result);
						JSONArray res = jsonObject.getJSONArray("add_array");
						ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON.parseArray(res.toString(),
								AppStoreCategoryFreeBean.class);
						// A non-empty VIP result replaces the whole list. An empty one hides the
						// list and shows a no-goods message in the free text view.
						if (cabs.size() != 0) {
							if (mcabs != null) {
								// Removing the list from itself empties it while keeping the same
								// instance the adapter was built with, so notifyDataSetChanged
								// sees the new rows.
								mcabs.removeAll(mcabs);
								mcabs.addAll(cabs);
								adapter.notifyDataSetChanged();
							}
							mListView.onRefreshComplete();
						}else {
							mListView.setVisibility(View.GONE);
							free.setText("暂无商品");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		}else {
			//分类查找
			params.addBodyParameter("flag", "2");
			params.addBodyParameter("tid", tid);
			params.addBodyParameter("is_free", "1");
			// Category requests always send type "getmore" and the current offset, whichever way
			// the user pulled.
			params.addBodyParameter("type", "getmore");
			params.addBodyParameter("curid", curid + "");
		}
		// This request is sent for every mode, mode 3 included after its own request above, using
		// the parameters built in the branch.
		httpUtils.registerRequest("/app/app_store/a/get_pic.php", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed page takes back the +10 from the pull-up, for example 20 back to 10. A
				// failed reload leaves curid untouched.
				if (!"loadlist".equals(type)) {
					curid -= 10;
				}
				// Ends the refresh indicator whether the request was a reload or a page.
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), getString(R.string.err_msg_upload),
						Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> data) {
				LogUtil.e("appstore", data.result);
				try{
					JSONArray res = new JSONArray(data.result);
					ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON.parseArray(res.toString(),
							AppStoreCategoryFreeBean.class);
					if (mcabs != null) {
						// A reload drops the old rows so the response replaces them instead of
						// being appended.
						if ("loadlist".equals(type)) {
							mcabs.removeAll(mcabs);
						} else {
							// An empty page means no more data: the offset is rolled back, the
							// user gets a toast, and the method returns without touching the list.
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
				}catch(Exception e){
					e.printStackTrace();
					// A parse failure still ends the refresh, so the pull indicator does not stay
					// active.
					mListView.onRefreshComplete();
				}
			}
		});
	}
}
