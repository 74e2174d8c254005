/*
 * Lists tasks in pages fetched from the task endpoint, appends each page to beans, and opens a
 * task's details when a row is tapped. The offset sent with each request is the number of tasks
 * already loaded, so both onResume and a pull-up fetch the rows after those already shown. An
 * "error" reply switches to a no-permission message. An empty page or a failure shows the no-data
 * view only while nothing has been loaded.
 */
package com.alvino.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.TaskBean;
import com.alvino.ui.adapter.TodayTaskAdapter;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.MyTaskDetailActivity;
import com.alvino.utils.DialogUtil;
import com.gartelio.pulltorefresh.PullToRefreshBase;
import com.gartelio.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAllFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private List<TaskBean> beans;
    private ListView listView;
    private PullToRefreshListView pListView;
    private TodayTaskAdapter TTAdapter;
    /**
     * Kept from onAttach for building the adapter and starting the detail screen.
     */
    private Activity activity;
    private LinearLayout notData;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alltask_listview_edittext, container, false);
        beans = new ArrayList<>();
        pListView = (PullToRefreshListView) view.findViewById(R.id.lv_listview);
        notData = (LinearLayout) view.findViewById(R.id.ll_nodata);
        // The adapter and item clicks are set on the inner ListView rather than on the refresh
        // wrapper.
        listView = pListView.getRefreshableView();
        listView.setSelector(R.color.transparent);
        TTAdapter = new TodayTaskAdapter(activity, "flag");
        listView.setAdapter(TTAdapter);
        pListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The mode is fixed to PULL_FROM_END below, so this check passes for every refresh
                // the wrapper reports.
                if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    getJson(getsize());
                }
            }
        });
        listView.setOnItemClickListener(this);
        pListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        return view;
    }

    /**
     * Returns the loaded count as a string offset, e.g. "20" with 20 tasks, or "0" when beans is
     * null or empty.
     */
    private String getsize() {
        String size = "0";
        if (beans!=null && beans.size()!=0) {
            int i = beans.size();
            size =String.valueOf(i);
        }

        return size;
    }

    @Override
    public void onResume() {
        super.onResume();
        // beans lives as long as this view, so returning to the screen requests the next offset
        // and appends, rather than reloading from zero.
        getJson(getsize());
    }

    private void getJson(String sizes) {
        DialogUtil.getInstance().showProgressDialog(getContext());
        RequestParams params = new RequestParams();
        params.put("keyword", "");
        params.put("flag", "0");
        params.put("aflag", "2");
        params.put("offset",sizes);

        RequestPost_Host("/app/task/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());

                    if (object.getString("active").equals("error")) {
                        ((TextView) notData.getChildAt(0)).setText("暂无权限查看");
                        notData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        pListView.onRefreshComplete();
                        return;
                    }

                    JSONArray array = object.getJSONArray("array");
                    // fastjson maps each array element onto the fields of TaskBean.
                    List<TaskBean> taskBean = JSON.parseArray(array.toString(), TaskBean.class);
                    // An empty page switches to the no-data view only while nothing is loaded.
                    if (taskBean.size() != 0) {
                        beans.addAll(taskBean);
                        TTAdapter.setList(beans);
                        listView.setVisibility(View.VISIBLE);
                        notData.setVisibility(View.GONE);
                    }else if (beans.isEmpty()){
                        listView.setVisibility(View.GONE);
                        notData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block even when parsing failed, so the pull indicator is
                // always released.
                TTAdapter.notifyDataSetChanged();
                pListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object reasonObj) {
                // Rows that are already loaded stay visible when a later page fails.
                if (beans.isEmpty()) {
                    notData.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                DialogUtil.getInstance().dismissProgressDialog();
                pListView.onRefreshComplete();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tapped task from the list's own adapter and passes its tid, with "from" set to
        // "1", to the detail screen.
        TaskBean taskBean = (TaskBean) parent.getAdapter().getItem(position);
        startActivity(new Intent(activity, MyTaskDetailActivity.class).putExtra("tid",taskBean.getTid()).putExtra("from","1"));
    }
}
