/*
 * Shows a pull-to-refresh list of app-store entries. The integer "name" extra from the hosting
 * activity's intent selects which request is sent and what a tap opens. The root view is inflated
 * once. initDatas wires the shared adapter and listeners, then starts the first load by setting
 * the list refreshing after 100 ms. Each refresh sets curid and type, then requestData picks an
 * endpoint, a flag and one of three callbacks by name. The callbacks write into mcabs, the list
 * the adapter holds, then notify the adapter and end the refresh.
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
import com.alvino.ui.content.AppStoreCompActivity;
import com.alvino.ui.content.AppStoreDetailActivity;
import com.alvino.ui.content.AppStoreVipActivity;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class AppStoreCategoryPayFragment extends BaseFragment {

    /**
     * Cached root view: once set, later onCreateView calls return it without inflating again or
     * sending another request.
     */
    private View view;
    private PullToRefreshListView mListView;
    private ArrayList<AppStoreCategoryFreeBean> mcabs;
    private AppStoreCategoryFreeAdapter adapter;
    private String tid;// 分类下的应用的id
    /**
     * Offset sent only in category mode (name not 0, 1 or 3). Pull-down resets it to 0 and pull-up
     * adds 10. requestCallBack3 subtracts 10 again when a load-more page is empty or fails.
     * Example: two pull-ups give 20; an empty third page moves it to 30 and back to 20.
     */
    private int curid = 0; //分页参数
    /**
     * Either "loadlist" or "loadmore", set by the refresh listener before each request;
     * requestCallBack3 reads it to choose between replacing and appending rows.
     */
    private String type;
    /**
     * Modes used below: 0, 1, 3, and any other value for a single category identified by tid.
     */
    private int name = 0; // 是否是全部应用 0代表是
    /**
     * Receives the "暂无商品" message when a callback hides the list.
     */
    private TextView free; // 显示的内容

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            // 填充布局
            view = inflater.inflate(R.layout.fragment_appstore_free,
                    container, false);
            initViews();
            initDatas();
        }
        return view;
    }

    private void initViews() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.free_list);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh respectively.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        free = (TextView) view.findViewById(R.id.fg_appstore_free);
        // name defaults to 0 when the extra is absent; tid may be null and is sent only in
        // category mode.
        name = getActivity().getIntent().getIntExtra("name", 0);
        tid = getActivity().getIntent().getStringExtra("tid");
    }

    private void initDatas() {
        mListView.setOnItemClickListener(clickListener);
        mcabs = new ArrayList<AppStoreCategoryFreeBean>();
        // The adapter holds this same mcabs instance, so every callback changes the list in place
        // and then calls notifyDataSetChanged.
        adapter = new AppStoreCategoryFreeAdapter(mcabs, (BaseActivity) getActivity());
        mListView.setAdapter(adapter);
        // ll_nodata is shown while mcabs is empty.
        mListView.setEmptyView(view.findViewById(R.id.ll_nodata));
        mListView.setOnRefreshListener(refreshListener2);
        // initDatas never calls requestData directly; the first load depends on this posted
        // setRefreshing(true), which runs 100 ms later, after the view has been returned.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing(true);
            }
        }, 100);

        // The arguments (false, true) select only the end layouts, so only the pull-up label
        // changes.
        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
    }

    /**
     * Builds the request for the current mode. Mode 0 sends flag 1 with "new" and uses
     * requestCallBack3. Mode 1 sends flag 8 to the host endpoint with requestCallBack. Mode 3
     * sends flag 6 with requestCallBack2. Any other mode sends flag 2 with tid, is_free 0 and
     * curid, using requestCallBack3. uid and eid default to empty strings when not stored.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("uid", Cfg.loadStr(getActivity(), "uid", ""));
        params.put("eid", Cfg.loadStr(getActivity(), "eid", ""));
        if (name == 0) {
            params.put("flag", "1");
            params.put("where", "new");
        } else if (name == 1) {
            params.put("flag", "8");
            // The early return keeps this branch from also reaching the shared request at the end,
            // which uses a different endpoint and callback.
            RequestPost_Host("/app/app_store/a/data_info.php", params,
                    requestCallBack);
            return;
        } else if (name == 3) {
            params.put("flag", "6");
            RequestPost_Reg("/app/app_store/a/get_pic.php", params,
                    requestCallBack2);
            return;
        } else {
            params.put("flag", "2");
            params.put("tid", tid);
            params.put("is_free", "0");
            params.put("type", "getmore");
            // Only this branch sends curid, so a pull-up in the other modes requests the same data
            // again.
            params.put("curid", curid + "");
        }
        RequestPost_Reg("/app/app_store/a/get_pic.php", params,
                requestCallBack3);
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Mode 3 opens the VIP screen, mode 1 opens the category screen, and every other mode
            // opens the app detail screen.
            if (!(name == 3)) {
                if (!(name == 1)) {
                AppStoreCategoryFreeBean afb = (AppStoreCategoryFreeBean) parent
                        .getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), AppStoreDetailActivity.class);

                // This reads the same extra with the same default as the name field, so it matches
                // name.
                int namein = getActivity().getIntent().getIntExtra(
                        "name", 0);// 由全部应用进来
                if (namein == 0) {
                    // Coming from all apps, entries with is_free 0 pass their tname as the title;
                    // all other entries pass aname.
                    if (afb.getIs_free() == 0) {
                        intent.putExtra("name", afb.getTname());
                    } else {
                        intent.putExtra("name", afb.getAname());
                    }
                } else {
                    intent.putExtra("name", afb.getAname());
                }
                intent.putExtra("img", afb.getImg());
                intent.putExtra("score", afb.getScore());
                intent.putExtra("aid", afb.getAid());
                startActivity(intent);
            } else {
                AppStoreCategoryFreeBean afb = (AppStoreCategoryFreeBean) parent
                        .getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), AppStoreCompActivity.class);
                intent.putExtra("Tname", afb.getTname());
                intent.putExtra("tid", afb.getTid());
                // The category screen is always opened with name 1.
                intent.putExtra("name", 1);
                startActivity(intent);
            }
            } else {
                AppStoreCategoryFreeBean afb = (AppStoreCategoryFreeBean) parent
                        .getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), AppStoreVipActivity.class);
                intent.putExtra("name", afb.getName());
                intent.putExtra("img", afb.getImg());
                intent.putExtra("desc", afb.getDesc());
                // The key is spelled "pices"; the receiving activity must read that exact key.
                intent.putExtra("pices", afb.getPrice());//定价
                intent.putExtra("id", afb.getId());
                startActivity(intent);
            }
        }

    };

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always starts again from offset 0 and marks the load as a replacement.
            curid = 0;
            type = "loadlist";// 代表是下拉刷新
            requestData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The offset advances in every mode. In mode 0, type stays "loadlist", so
            // requestCallBack3 replaces the rows rather than appending them.
            curid = curid + 10;
            if (name == 0) {
                type = "loadlist";
                requestData();
            } else {
                type = "loadmore";
                requestData();
            }

        }
    };

    /**
     * Used only in mode 1. It replaces all rows with the response and ignores type and curid.
     */
    RequestListener requestCallBack = new RequestListener() {

        @Override
        public void onSuccess(Object responseObj) {
            ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON
                    .parseArray(responseObj.toString(),
                            AppStoreCategoryFreeBean.class);
            if (mcabs != null) {
                // removeAll with the list itself empties it, so the rows become exactly the parsed
                // response.
                mcabs.removeAll(mcabs);
                mcabs.addAll(cabs);
                adapter.notifyDataSetChanged();
            }
            // This runs whether or not mcabs is set, so the refresh indicator stops in both cases.
            mListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object reasonObj) {
            mListView.onRefreshComplete();
            ShowToast(getString(R.string.err_msg_upload));
        }
    };
    /**
     * Used only in mode 3. The response is a JSON object whose vip_array field holds the rows.
     */
    RequestDate requestCallBack2 = new RequestDate(new RequestListener() {
        @Override
        public void onSuccess(Object responseObj) {
            JSONObject jsonObject = JSON.parseObject(responseObj
                    .toString());
            JSONArray jsonAb = jsonObject
                    .getJSONArray("vip_array");
            ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON
                    .parseArray(jsonAb.toString(),
                            AppStoreCategoryFreeBean.class);
            // A non-empty array replaces the rows; an empty one hides the list and shows the
            // message in free instead.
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
    /**
     * Used for mode 0 and the category modes. When type is "loadlist" the existing rows are
     * cleared before the new page is added; a category pull-up appends the page instead.
     */
    RequestDate requestCallBack3 = new RequestDate(new RequestListener() {

        @Override
        public void onSuccess(Object responseObj) {
            ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON
                    .parseArray(responseObj.toString(),
                            AppStoreCategoryFreeBean.class);
            // There are four cases. A non-empty loadlist page clears and refills. An empty
            // loadlist page goes to the else branch and hides the list. A non-empty loadmore page
            // appends. An empty loadmore page rolls curid back and returns.
            if (cabs.size() != 0 || !type.equals("loadlist")) {
                if (mcabs != null) {
                    if (type.equals("loadlist")) {
                        // 如果是下拉刷新就刪除之前的數據
                        mcabs.removeAll(mcabs);
                    } else {
                        if (cabs.size() == 0) {
                            // Undo the +10 from the pull-up so the next pull-up asks for the same
                            // offset again. Example: 30 becomes 20.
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
            } else {
                mListView.setVisibility(View.GONE);
                free.setText("暂无商品");
            }
        }

        @Override
        public void onFailure(Object reasonObj) {
            // Only load-more rolls back, because pull-down had already reset curid to 0.
            if ("loadmore".equals(type)) {
                curid = curid - 10;
            }
            mListView.onRefreshComplete();
            ShowToast(getString(R.string.err_msg_upload));
        }
    });
}
