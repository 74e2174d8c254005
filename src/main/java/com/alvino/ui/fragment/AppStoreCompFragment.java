/*
 * Lists the apps of one category, identified by the "tid" intent extra, in a pull-down-only list,
 * and opens the app detail screen on tap. The root view is inflated once. initDatas binds the
 * adapter and listeners, then sets the list refreshing after 100 ms, which starts the load through
 * refreshListener2. Every refresh sends the same flag 7 request with tid to the data_info
 * endpoint. The callback replaces the whole list, so there is no paging state.
 */
package com.alvino.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AppStoreCategoryFreeBean;
import com.alvino.ui.adapter.AppStoreCategoryFreeAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.AppStoreDetailActivity;
import com.alvino.utils.Cfg;
import com.gartelio.pulltorefresh.ILoadingLayout;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class AppStoreCompFragment extends BaseFragment {

    /**
     * Cached root view: once set, later onCreateView calls reuse it without requesting again.
     */
    private View view;
    private PullToRefreshListView mListView;
    private ArrayList<AppStoreCategoryFreeBean> mcabs;
    private AppStoreCategoryFreeAdapter adapter;
    private String tid;//分类下的应用的id

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            // 填充布局
            view = inflater.inflate(R.layout.fragment_appstore_free, container, false);
            initViews();
            initDatas();
        }
        return view;
    }

    private void initViews() {
        mListView = (PullToRefreshListView) view.findViewById(R.id.free_list);
        // PULL_FROM_START allows only pull-down, so the single-method OnRefreshListener below
        // handles every refresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // tid is sent as read; it is null if the intent lacks the extra.
        tid = getActivity().getIntent().getStringExtra("tid");
    }

    private void initDatas() {
        mListView.setOnItemClickListener(clickListener);
        mcabs = new ArrayList<AppStoreCategoryFreeBean>();
        // The adapter holds this mcabs instance, so the callback must change the list in place
        // before notifying.
        adapter = new AppStoreCategoryFreeAdapter(mcabs, (BaseActivity) getActivity());
        mListView.setAdapter(adapter);
        mListView.setEmptyView(view.findViewById(R.id.ll_nodata));
        mListView.setOnRefreshListener(refreshListener2);
        // Nothing else starts the first load; the posted setRefreshing(true) runs 100 ms later,
        // after the view has been returned.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing(true);
            }
        }, 100);

        ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.text_pull_up));
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        // uid and eid come from stored configuration and are null when absent.
        params.put("uid", Cfg.loadStr(getActivity(), "uid", null));
        params.put("eid", Cfg.loadStr(getActivity(), "eid", null));
        params.put("flag", "7");
        params.put("tid", tid);
        RequestPost_Host("/app/app_store/a/data_info.php", params,
                requestCallBack);
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Besides the title, image, score and aid, the detail screen gets type 1 and the
            // entry's install and pid values.
            AppStoreCategoryFreeBean afb = (AppStoreCategoryFreeBean) parent
                    .getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.setClass(getActivity(), AppStoreDetailActivity.class);
            intent.putExtra("name", afb.getAname());
            intent.putExtra("img", afb.getImg());
            intent.putExtra("type", 1);
            intent.putExtra("score", afb.getScore());
            intent.putExtra("aid", afb.getAid());
            intent.putExtra("install", afb.getInstall());
            intent.putExtra("pid", afb.getPid());
            startActivity(intent);
        }

    };

    PullToRefreshBase.OnRefreshListener<ListView> refreshListener2 = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Each pull-down repeats the identical request; the response always replaces the
            // current rows.
            requestData();
        }
    };

    RequestListener requestCallBack = new RequestListener() {

        @Override
        public void onSuccess(Object responseObj) {
            ArrayList<AppStoreCategoryFreeBean> cabs = (ArrayList<AppStoreCategoryFreeBean>) JSON
                    .parseArray(responseObj.toString(),
                            AppStoreCategoryFreeBean.class);
            if ((mcabs != null)) {
                // removeAll with the list itself empties it, so the rows become exactly the parsed
                // response.
                mcabs.removeAll(mcabs);
                mcabs.addAll(cabs);
                adapter.notifyDataSetChanged();
            }
            mListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object reasonObj) {
            // On failure the previous rows stay visible and only a toast is shown.
            mListView.onRefreshComplete();
            ShowToast(getString(R.string.err_msg_upload));
        }
    };

}
