/*
 * Shows which widgets are in use for the type passed in the "tid" extra, and saves the in-use
 * order back to the server. getJson fetches the in-use and unused lists in one asynchronous
 * request. It binds the first to a drag-sort list and the second to a plain list. Dragging
 * reorders in-use entries, and removing one moves it to the unused list. The save button stays
 * disabled until that load succeeds, then posts the in-use ids together with the stored "bg_count"
 * value. After a response with a readable "state", it sets result code 5 and finishes.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.WidgetDataBean;
import com.alvino.tool.draglistview.DragSortListView;
import com.alvino.ui.adapter.WidgetSetAdapter;
import com.alvino.ui.adapter.WidgetSetGridviewAdapter;
import com.alvino.ui.adapter.WidgetSetMoreAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * widget设置界面
 */
public class WidgetSetActivity extends BaseActivity {

    private TextView title;
    private TextView rightTitle;
    private DragSortListView todayDragView;
    private ArrayList<WidgetDataBean> followList = new ArrayList<WidgetDataBean>();
    private ArrayList<WidgetDataBean> notFollowList = new ArrayList<WidgetDataBean>();
    private ListView listview;
    private WidgetSetAdapter adapter;
    private WidgetSetMoreAdapter adapter2;
    private String mTid;
    /**
     * Each id is followed by a comma, so in-use ids 3 and 7 are sent as "3,7,".
     */
    private String wids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_set);
        // mTid is sent as "type" in both the load and save requests.
        mTid = getIntent().getStringExtra("tid");
        initView();
        // The request is asynchronous, so the drag list has no adapter and no rows until onSuccess
        // runs; the listeners registered below only act once rows exist.
        getJson();
        initData();
        todayDragView.setDropListener(onDrop);
        todayDragView.setRemoveListener(onRemove);
    }

    public void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        rightTitle = (TextView) findViewById(R.id.textTitleRight);
        todayDragView = (DragSortListView) findViewById(R.id.draglistview);
        listview = (ListView) findViewById(R.id.listview);
        gridView = (GridView) findViewById(R.id.gridview);
        title.setText("Widget设置");
        rightTitle.setText("保存");
        // Gray text plus setClickable(false) below mark save as inactive; getJson's onSuccess
        // switches it to white and clickable.
        rightTitle.setTextColor(Color.parseColor(getString(R.color.gray3)));
        rightTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 保存
                StringBuilder id_arr = new StringBuilder();
                if (followList != null) {
                    for (int i = 0; i < followList.size(); i++) {
                        id_arr.append(followList.get(i).getId() + ",");
                    }
                    wids = id_arr.toString();
                    sendJson(wids);
                }
            }
        });
        // Until the load succeeds, a tap cannot send an empty or stale list.
        rightTitle.setClickable(false);
    }

    private GridView gridView;
    private WidgetSetGridviewAdapter widgetSetGridviewAdapter;
    private List<Boolean> booleanList = new ArrayList<Boolean>();
    private Boolean isFlag = false;

    public void initData() {

        String str = Cfg.loadStr(getApplication(), "bg_count", "");
        // Marks at most one of eight grid cells: cell i is true when the stored "bg_count" equals
        // i+1. For example, "3" sets only index 2; an empty or out-of-range value leaves all eight
        // false.
        for (int i = 0; i < 8; i++) {
            if (str.equals(String.valueOf("" + (i + 1)))) {
                isFlag = true;
            } else {
                isFlag = false;
            }
            // Entries are appended, so this relies on initData running once per activity instance,
            // as onCreate does.
            booleanList.add(isFlag);
        }
        widgetSetGridviewAdapter = new WidgetSetGridviewAdapter(getApplicationContext(), booleanList);
        gridView.setAdapter(widgetSetGridviewAdapter);

    }

    private void getJson() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        /* flag	1=取一次json /2=保存提交 */
        params.put("flag", "1");
        params.put("type", mTid);
        RequestPost_Host("/app/widget/a/widget_set/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    // Both list fields are replaced by the parsed lists, and the adapters built
                    // below are given these new lists.
                    followList = (ArrayList<WidgetDataBean>) JSON.parseArray(object.get("widget_use").toString(), WidgetDataBean.class);
                    notFollowList = (ArrayList<WidgetDataBean>) JSON.parseArray(object.get("widget_nouse").toString(), WidgetDataBean.class);
                    for (int i = 0; i < followList.size(); i++) {
                        // Keeps a copy of the in-use entries as first loaded; onRemove falls back
                        // to it when followList is empty.
                        allList.add(followList.get(i));
                    }
                    adapter = new WidgetSetAdapter(WidgetSetActivity.this, followList);
                    adapter2 = new WidgetSetMoreAdapter(WidgetSetActivity.this, notFollowList);
                    todayDragView.setDragEnabled(true);
                    todayDragView.setAdapter(adapter);
                    listview.setAdapter(adapter2);
                    rightTitle.setClickable(true);
                    rightTitle.setTextColor(Color.parseColor(getString(R.color.white)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast(getString(R.string.err_msg_upload));
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /* flag	1=取一次json /2=保存提交 */
    private void sendJson(String wids) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", "2");
        params.put("type", mTid);
        params.put("wid", wids);
        // The same stored "bg_count" value that selects the highlighted grid cell.
        params.put("wbg", Cfg.loadStr(getApplication(), "bg_count", ""));
        RequestPost_Host("/app/widget/a/widget_set/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseObj.toString());
                    Intent intent = new Intent();
                    // A "state" of "ok" returns "ok", and any other value returns "error"; both
                    // set result code 5 and close. A missing "state" throws into the catch, which
                    // only toasts and leaves the activity open.
                    if (object.getString("state").equals("ok")) {
                        ShowToast("提交成功");
                        intent.putExtra("data","ok");
                    } else {
                        ShowToast("提交失败");
                        intent.putExtra("data","error");
                    }
                    setResult(5,intent);
                    AppManager.getAppManager().finishActivity();
                } catch (Exception e) {
                    ShowToast("提交失败");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop at the original position is ignored; otherwise the item is taken out at from
            // and reinserted at to.
            if (from != to) {
            	WidgetDataBean column = (WidgetDataBean) adapter.getItem(from);
                adapter.remove(from);
                adapter.insert(column, to);
            }
        }
    };
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // If followList still has entries, the removed entry is appended to the unused list;
            // otherwise the unused list is reset to the entries loaded at startup. In both cases
            // the row is then removed from the drag adapter.
            if (followList.size() != 0) {
            	WidgetDataBean column = (WidgetDataBean) adapter.getItem(which);
                notFollowList.add(column);
                adapter2.notifyDataSetChanged();
            } else {
                notFollowList.clear();
                notFollowList.addAll(allList);
                adapter2.notifyDataSetChanged();
            }
            adapter.remove(which);
        }
    };
    private ArrayList<WidgetDataBean> allList = new ArrayList<WidgetDataBean>();

    /**
     * Exposes the live adapters and lists held in these fields, not copies.
     */
    public WidgetSetAdapter getFollowAdapter() {
        return adapter;
    }

    public ArrayList<WidgetDataBean> getFollowList() {
        return followList;
    }

    public WidgetSetMoreAdapter getNotFollowAdapter() {
        return adapter2;
    }

    public ArrayList<WidgetDataBean> getNotFollowList() {
        return notFollowList;
    }

}
