/*
 * Shows departments and their users as a tree list, with a radio group switching between the main
 * tree and the users whose "active" value is "2". getJson posts the stored eid, and getDept
 * flattens the nested response into two field lists, deptlists and unlists. notifyData then wraps
 * the chosen list in a new UserAdapter. Both lists only grow, so every reload clears them first. A
 * result code of 100 from UserInfosActivity reloads the current tab, and a confirmed activation
 * posts flag "4" and reloads with the inactive list shown.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.UserInterface;
import com.alvino.model.DeptBean;
import com.alvino.model.UserDept2Bean;
import com.alvino.tool.tree.Node;
import com.alvino.tool.tree.TreeListViewAdapter;
import com.alvino.ui.adapter.UserAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.MyDialogTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：用户管理
 */
public class UserActivity extends BaseActivity implements UserInterface {
    private ListView listView;
    private ProgressBar mProgressBar;
    private View topView;
    private TextView imageview, compName;
    private UserAdapter<UserDept2Bean> mAdapter;
    /**
     * Entries for the users tab: department rows plus users whose active value is not "2". getDept
     * also numbers every new entry from this list's size.
     */
    private List<UserDept2Bean> deptlists = new ArrayList<UserDept2Bean>();// 集合
    private RadioGroup mRadioGroup;
    /**
     * Entries for the other tab: users whose active value is "2", gathered by getDept in the same
     * pass.
     */
    private List<UserDept2Bean> unlists = new ArrayList<UserDept2Bean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
        initTop();
        getJson(false);
    }

    void initTop() {
        compName = (TextView) findViewById(R.id.textTitleName);
        compName.setText("用户管理");
        imageview = (TextView) findViewById(R.id.textTitleRight2);
        imageview.setBackgroundResource(R.drawable.ic_title_add);
        listView = (ListView) findViewById(R.id.user_listView1);
        listView.setAdapter(mAdapter);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_person_type);
        mProgressBar = (ProgressBar) findViewById(R.id.user_progressBar1);
        // Footer row with the invite link, used only on the users tab; the radio listener adds it
        // back or removes it when the tab changes.
        topView = View.inflate(this, R.layout.item_list_foot, null);
        listView.addFooterView(topView);
        TextView TView = (TextView) topView.findViewById(R.id.add_new_app);
        TView.setText(R.string.invite_c);
        TView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserActivity.this,
                        UserInviteActivity.class);
                startActivity(intent);
            }
        });
        // Each switch rebuilds the adapter from the lists already loaded, without a new request.
        // The boolean tells the adapter which kind of list it shows.
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rb_user) {
                            listView.addFooterView(topView);
                            notifyData(deptlists, false);
                        } else if (checkedId == R.id.rb_nuser) {
                            notifyData(unlists, true);
                            listView.removeFooterView(topView);
                        }
                    }
                });
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserActivity.this, UserInfosActivity.class);
                intent.putExtra("creatnew", true);
                // onActivityResult tests the result code for 100, not this request code.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * showInactive picks which list is displayed after parsing; both lists are filled either way.
     * The progress bar is hidden and the list shown even when parsing throws.
     */
    public void getJson(final Boolean showInactive) {
        RequestParams params = new RequestParams();
        params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
        params.put("flag", "1");
        RequestPost_Host("/app/dept/a/data.php", params,
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        JSONArray array;
                        try {
                            array = new JSONArray(responseObj.toString());
                            // getDept appends to the deptlists field and returns that same list,
                            // so this assignment keeps the list unchanged.
                            deptlists = getDept(array, 0);
                            if(showInactive){
                                notifyData(unlists, showInactive);
                            }else{
                                notifyData(deptlists, showInactive);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mProgressBar.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        mProgressBar.setVisibility(View.GONE);
                        ShowToast(getString(R.string.err_msg_upload));
                    }
                });
    }

    /**
     * Builds a fresh adapter over beans instead of updating the old one. It passes this activity
     * as the UserInterface that receives onItemClick.
     */
    void notifyData(List<UserDept2Bean> beans, Boolean inactive) {
        try {
            mAdapter = new UserAdapter<UserDept2Bean>(listView, this,
                    beans, 10, inactive, this);
            mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    DeptBean deptBean = (DeptBean) node.getName();
                    // Department rows are built without a uid, so only user rows whose response
                    // carried a uid open the detail screen.
                    if (deptBean.getUid() != null) {
                        Intent intent = new Intent(UserActivity.this,
                                UserInfosActivity.class);
                        intent.putExtra("uid", deptBean.getUid());
                        startActivityForResult(intent, 100);
                    }
                }
            });
            listView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } catch (IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing first matters because getDept appends and numbers entries by deptlists.size().
        // Without it, a reload would duplicate every row and shift the numbers.
        if (resultCode == 100) {
            deptlists.clear();
            unlists.clear();
            getJson(mRadioGroup.getCheckedRadioButtonId() == R.id.rb_nuser);
        }
    }

    /**
     * Walks one array of departments depth first. Each department gets deptlists.size()+1 as its
     * first argument and level as its second. After it is added, level becomes deptlists.size(),
     * which equals that first argument, so its users and child departments are linked to it. level
     * is restored from userlevel before the next sibling. Example on empty lists: A holding active
     * user u1 and child B gives A=1 under 0, u1=2 under 1 and B=3 under 1. The next top-level
     * sibling again goes under 0.
     */
    private List<UserDept2Bean> getDept(JSONArray jsonArray, int level) {
        int userlevel = level;
        UserDept2Bean dept2Bean;
        DeptBean deptBean;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String dname = jsonObject.getString("dname");
                deptBean = new DeptBean();
                deptBean.setDname(dname);
                dept2Bean = new UserDept2Bean((deptlists.size() + 1), level,
                        deptBean);
                deptlists.add(dept2Bean);
                level = deptlists.size();

                if (jsonObject.optJSONArray("user") != null) {
                    JSONArray userArr = jsonObject.getJSONArray("user");
                    for (int j = 0; j < userArr.length(); j++) {
                        JSONObject object2 = userArr.getJSONObject(j);
                        deptBean = new DeptBean();
                        deptBean.setDname(object2.optString("name"));
                        // optString with a null default leaves uid null when it is missing, which
                        // is what the click handler tests. A missing active value becomes an empty
                        // string, so the equals call below does not fail.
                        deptBean.setUid(object2.optString("uid", null));
                        deptBean.setAvatar(object2.optString("avatar"));
                        deptBean.setActive(object2.optString("active"));
                        // Users with active "2" go to unlists with 1 as second argument. Their
                        // number still comes from deptlists.size()+1, but they do not advance the
                        // main tree's numbering.
                        if (deptBean.getActive().equals("2")) {
                            dept2Bean = new UserDept2Bean((deptlists.size() + 1), 1,
                                    deptBean);
                            unlists.add(dept2Bean);
                        } else {
                            dept2Bean = new UserDept2Bean((deptlists.size() + 1), level,
                                    deptBean);
                            deptlists.add(dept2Bean);
                        }
                    }
                }
                if (jsonObject.has("child")) {
                    JSONArray jsonArr = jsonObject.getJSONArray("child");
                    getDept(jsonArr, level);
                }
                level = userlevel;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return deptlists;
    }

    @Override
    public void onItemClick(int id, final String uid) {
        if (id == R.id.id_treenode_tv2) {
            MyDialogTool.showCustomDialog(this, "是否激活该用户？",
                    new MyDialogTool.DialogCallBack() {
                        @Override
                        public void setOnConfrimListener() {
                            setJson(uid);
                        }

                        @Override
                        public void setOnCancelListener() {
                        }
                    });
        }
    }

    private void setJson(String uid) {
        RequestParams params = new RequestParams();
        params.put("ouid", uid);
        params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
        params.put("flag", "4");
        RequestPost_Host("/app/user/a/user_manage.php", params,
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(responseObj
                                .toString());
                        // On state "1" both lists are cleared and reloaded with the inactive list
                        // displayed; any other state only shows the failure dialog.
                        if (jsonObject.getString("state").equals("1")) {
                            MyDialogTool.showSigleDialog(UserActivity.this,
                                    "激活成功", getString(R.string.text_right),
                                    false);
                            deptlists.clear();
                            unlists.clear();
                            getJson(true);
                        }else{
                            MyDialogTool.showSigleDialog(UserActivity.this,
                                    "激活失败", getString(R.string.text_right),
                                    false);
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        ShowToast(getString(R.string.err_msg_upload));
                    }
                });
    }
}
