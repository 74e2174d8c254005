/*
 * Shows the departments as one flat list built from the nested tree the server returns, and lets
 * the user create, edit or delete them. onCreate sets up the list and fetches data. getJson posts
 * the stored eid, flattens the reply into deptlists through getDept and hands it to a fresh
 * DeptAdapter. Creating and editing go through DeptInfosActivity, started for a result, and a
 * result code of 100 triggers a reload. Deletes post to the server and reload on success, and item
 * clicks come back from the adapter through onItemClick.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.UserInterface;
import com.alvino.model.DeptBean;
import com.alvino.model.UserDept2Bean;
import com.alvino.ui.adapter.DeptAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门界面
 */
public class DeptActivity extends BaseActivity implements UserInterface {
    private ListView mListView;
    private DeptAdapter<UserDept2Bean> mAdapter;
    private TextView title, right;
    /**
     * The one shared list: getDept appends into it and the adapter is built over it, so it must be
     * cleared before each rebuild.
     */
    private List<UserDept2Bean> deptlists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        getJson();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code. DeptInfosActivity sets 100 after a
        // successful save, so any screen returning 100 causes a reload.
        switch (resultCode) {
            case 100:
                getJson();
                break;
        }
    }

    void initView() {
        mListView = (ListView) findViewById(R.id.lv_listview);
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText("部门管理");
        right = (TextView) findViewById(R.id.textTitleRight);
        right.setText("新建");
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DeptActivity.this, DeptInfosActivity.class);
                intent.putExtra("isNew", true);
                // Request code 100 is not checked on return; only the result code matters.
                startActivityForResult(intent, 100);
            }
        });
    }

    public void getJson() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        // eid comes from stored config with an empty default, so an unset value is sent as an
        // empty string.
        params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
        params.put("flag", "1");
        RequestPost_Host("/app/dept/a/data.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                // Cleared first because getDept appends to this list and numbers ids from its
                // size; without it a reload would duplicate entries and shift every id.
                deptlists.clear();
                JSONArray jsonArray = JSON.parseArray(result.toString());
                // getDept returns the same list object, so this assignment leaves deptlists
                // pointing where it already did.
                deptlists = getDept(jsonArray, 0);
                notifyData(deptlists);
                mListView.setVisibility(View.VISIBLE);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object errorMsg) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }

    void notifyData(List<UserDept2Bean> deptBeans) {
        try {
            // A new adapter is built over deptlists on each load rather than updating the old one;
            // its constructor declares the exceptions caught below.
            mAdapter = new DeptAdapter(mListView, this, deptlists, 10,this);
            mListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Depth-first walk that appends each department to deptlists with id equal to list size plus
     * one and the given parent id, then recurses into its child array. Example: [{dname A, did 5,
     * child [{dname B, did 7}]}] with an empty list and pid 0 gives A id 1 parent 0, then B id 2
     * parent 1. Entries named 未指定部门 are not added, but their children are still visited. Objects
     * without dname are skipped together with their children.
     */
    private List<UserDept2Bean> getDept(JSONArray array, int pid) {
        int pp = pid;
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            if (jsonObject.containsKey("dname")) {
                String dname = jsonObject.getString("dname");
                String did = jsonObject.getString("did");
                if (!dname.equals("未指定部门")) {
                    DeptBean bean = new DeptBean();
                    bean.setDid(did);
                    bean.setDname(dname);
                    UserDept2Bean userDepts = new UserDept2Bean(deptlists.size() + 1, pid, bean);
                    deptlists.add(userDepts);
                }
                // children take the id of the last added department as their parent
                pp = deptlists.size();

                if (jsonObject.containsKey("child")) {
                    getDept(jsonObject.getJSONArray("child"), pp);
                }
                // Restores the incoming parent id before the next sibling at this level.
                pp = pid;

            }
        }
        return deptlists;
    }

    @Override
    public void onItemClick(int what, final String msg) {
        switch (what) {
            case R.id.id_dept_tv1:
                Intent intent = new Intent(this, DeptInfosActivity.class);
                intent.putExtra("did", msg);
                intent.putExtra("isNew", false);
                startActivityForResult(intent, 100);
                break;
            case R.id.id_dept_tv2:
                // Deletion runs only after the user confirms; cancelling does nothing.
                MyDialogTool.showCustomDialog(this, "确认要删除该部门吗?" + "这件同时删除所有下级部门并将部门下的用户转移到“未指定部门”分类下，是否删除?", new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnCancelListener() {

                    }

                    @Override
                    public void setOnConfrimListener() {
                        DeletDept(msg);
                    }
                });
                break;
        }
    }

    private void DeletDept(String did) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("did", did);
        // flag 4 on the edit endpoint asks for the department with this did to be deleted.
        params.put("flag", "4");
        RequestPost_Host("/app/dept/a/edit.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject = JSON.parseObject(result.toString());
                // Only a state of "ok" counts as success and reloads the list; any other value
                // keeps the current list and shows a failure toast.
                if (jsonObject.get("state").equals("ok")) {
                    //删除成功
                    Toast.makeText(DeptActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    getJson();
                } else {
                    //删除失败
                    Toast.makeText(DeptActivity.this, "未删除成功", Toast.LENGTH_SHORT).show();
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object errorMsg) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }

}
