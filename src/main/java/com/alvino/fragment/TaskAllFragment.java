/*
 * Lists tasks in pages, using the number of tasks already loaded as the server offset, and opens a
 * task's detail screen when it is tapped. Each onResume and each pull-up calls getJson with that
 * offset, and new results are appended to beans, which is also the adapter's list. A server
 * "active" value of "error" switches the list to a no-permission empty view, and an empty first
 * result shows a no-data view.
 */
package com.alvino.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alvino.BaseFragment;
import com.alvino.R;
import com.alvino.adapter.TodayTaskAdapter;
import com.alvino.content.MyTaskDetailActivity;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.TaskBean;
import com.alvino.utils.DialogUtil;
import com.alvino.widget.view.CustomEmptyView;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAllFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private Activity activity;
    private EditText editText;
    private PullToRefreshListView pListView;
    private ListView listView;
    private CustomEmptyView emptyView;
    private TodayTaskAdapter TTAdapter;
    private List<TaskBean> beans;
    /**
     * Always sent empty, so every request asks for the unfiltered list.
     */
    private String keyword = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alltask_listview_edittext, container, false);
        beans = new ArrayList<TaskBean>();

        pListView = (PullToRefreshListView) view.findViewById(R.id.lv_listview);
        emptyView = new CustomEmptyView(getActivity());
        listView = pListView.getRefreshableView();
        listView.setSelector(R.color.transparent);

        TTAdapter = new TodayTaskAdapter(activity, "flag");
        listView.setAdapter(TTAdapter);
        // The mode is PULL_FROM_END only, so this listener just loads the next page.
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {//上啦加载更多
                    getJson(getsize());
                }
            }
        });

        listView.setOnItemClickListener(this);
        pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return view;
    }

    /**
     * Returns the number of loaded tasks as the offset, for example "20" after twenty tasks, or
     * "0" when none are loaded.
     */
    private String getsize() {
        int i;
        String size = "0";
        if (beans != null && beans.size() != 0) {
            i = beans.size();
            size = String.valueOf(i);
        }
        return size;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with the current offset, so coming back from a detail screen
        // fetches and appends the next page rather than reloading the first.
        getJson(getsize());
    }

    private void getJson(String sizes) {
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("flag", "0");
        params.put("aflag", "2");
        params.put("offset", sizes);
        RequestPost_Host("/app/task/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    String s = object.getString("active");
                    // A "error" value for "active" means the user may not view the list; the
                    // no-permission view is shown and nothing is parsed.
                    if (s.equals("error")) {
                        emptyView.setEmptyText("暂无权限查看");
                        pListView.setEmptyView(emptyView);
                        listView.setVisibility(View.GONE);
                        pListView.onRefreshComplete();
                        return;
                    }
                    JSONArray array = object.getJSONArray("array");
                    List<TaskBean> taskBean = JSON.parseArray(array.toString(), TaskBean.class);//FastJson 解析
                    // A non-empty page is appended. An empty page changes nothing when tasks are
                    // already loaded, and shows the no-data view only when none are.
                    if (!(taskBean.size() == 0)) {
                        beans.addAll(taskBean);

                        TTAdapter.setList(beans);
                        listView.setVisibility(View.VISIBLE);
                    } else if (beans.isEmpty()) {
                        listView.setVisibility(View.GONE);
                        emptyView.setEmptyText("暂无数据");
                        pListView.setEmptyView(emptyView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TTAdapter.notifyDataSetChanged();
                pListView.onRefreshComplete();

            }

            @Override
            public void onFailure(Object reasonObj) {
                // The no-data view is shown only when nothing has loaded yet; tasks already on
                // screen stay visible after a failed page.
                if (beans.isEmpty()) {
                    emptyView.setEmptyText("暂无数据");
                    pListView.setEmptyView(emptyView);
                    listView.setVisibility(View.GONE);
                }
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
                pListView.onRefreshComplete();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the list view's own adapter, so the position matches the adapter
        // that the ListView actually uses, including any header wrapper.
        TaskBean taskBean = (TaskBean) parent.getAdapter().getItem(position);
        startActivity(new Intent(activity, MyTaskDetailActivity.class).putExtra("tid", taskBean.getTid()).putExtra("from", "1"));

    }

}
