/*
 * Lets the user pick one member, department or role, depending on whether the "flag" extra is "1",
 * "2" or anything else. Only the list for that kind is created; it is given to GappSelectAdapter
 * empty, and requestData later fills the same list from the server. An item whose id equals the
 * "id" extra is preselected. Taps toggle a single selection, and "完成" returns col_id together with
 * the chosen item's id and name.
 */
package com.alvino.ui.gapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.UserActorBean;
import com.alvino.model.UserBean;
import com.alvino.model.UserDeptBean;
import com.alvino.ui.adapter.GappSelectAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择界面(用于选择成员、部门或角色)
 *
 */
public class GappSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * flag picks which of the three lists is in use and is also sent to the server. id holds the
     * current choice to preselect and may be empty.
     */
    private String col_id = "", flag, id = "";
    private Context mContext;
    private TextView mTitleTV, mComplete;
    private ListView mListView;
    /**
     * Only the list matching flag is created; the other two stay null and are never touched,
     * because every branch checks flag the same way.
     */
    private ArrayList<UserBean> mList;
    private ArrayList<UserActorBean> mActorBeans;
    private ArrayList<UserDeptBean> mDeptBeans;
    private GappSelectAdapter<?> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        initView();
        setListener();
        setdata();
    }

    private void initView() {
        mComplete = (TextView) findViewById(R.id.textTitleRight);
        mComplete.setText("完成");
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mListView = (ListView) findViewById(R.id.lv_listview);
    }

    private void setListener() {
        mComplete.setOnClickListener(this);
    }

    private void setdata() {
        mContext = this;
        flag = getIntent().getStringExtra("flag");//判断是成员、部门或是角色
        col_id = getIntent().getStringExtra("col_id");
        id = getIntent().getStringExtra("id");
        // Any flag other than "1" or "2" is treated as a role list.
        if (flag.equals("1")) {
            mList = new ArrayList<UserBean>();
            adapter = new GappSelectAdapter<UserBean>(mContext, mList, flag);
            mTitleTV.setText("好友列表");
        } else if (flag.equals("2")) {
            mDeptBeans = new ArrayList<UserDeptBean>();
            adapter = new GappSelectAdapter<UserDeptBean>(mContext, mDeptBeans, flag);
            mTitleTV.setText("部门列表");
        } else {
            mActorBeans = new ArrayList<UserActorBean>();
            adapter = new GappSelectAdapter<UserActorBean>(mContext, mActorBeans, flag);
            mTitleTV.setText("角色列表");
        }
        // The adapter holds the same list object that requestData later appends to, so calling
        // notifyDataSetChanged is enough to show the loaded items.
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(onItemClickListener);
        requestData();
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Same single-choice rule for each kind: tapping the selected item clears it, and
            // tapping another item selects it and clears the rest.
            if (flag.equals("1")) {
                //单选
                for (int i = 0; i < mList.size(); i++) {
                    if (i == position) {
                        mList.get(i).setSelectflag(
                                !mList.get(i).getSelectflag());
                    } else {
                        mList.get(i).setSelectflag(false);
                    }
                }
            } else if (flag.equals("2")) {
                for (int i = 0; i < mDeptBeans.size(); i++) {
                    if (i == position) {
                        mDeptBeans.get(i).setSelectflag(
                                !mDeptBeans.get(i).getSelectflag());
                    } else {
                        mDeptBeans.get(i).setSelectflag(false);
                    }
                }
            } else {
                for (int i = 0; i < mActorBeans.size(); i++) {
                    if (i == position) {
                        mActorBeans.get(i).setSelectflag(
                                !mActorBeans.get(i).getSelectflag());
                    } else {
                        mActorBeans.get(i).setSelectflag(false);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight: {// 完成
                // i is shared by the three branches. Reaching the list size after the loop means
                // nothing was selected, so a message for that kind is shown instead of a result.
                int i = 0;
                if (flag.equals("1")) {
                    for (; i < mList.size(); i++) {
                        if (mList.get(i).getSelectflag()) {
                            Intent data = new Intent();
                            data.putExtra("col_id", col_id);
                            // The id and name getters differ by kind: uid and name for members,
                            // dept_id and dept_name for departments, priv_id and priv_name for
                            // roles.
                            data.putExtra("id", mList.get(i).getUid());
                            data.putExtra("name", mList.get(i).getName());
                            setResult(RESULT_OK, data);
                            AppManager.getAppManager().finishActivity(this);
                            break;
                        }
                    }
                    if (i >= mList.size()) {
                        Toast.makeText(mContext, "您还没有选择好友", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else if (flag.equals("2")) {
                    for (; i < mDeptBeans.size(); i++) {
                        if (mDeptBeans.get(i).getSelectflag()) {
                            Intent data = new Intent();
                            data.putExtra("col_id", col_id);
                            data.putExtra("id", mDeptBeans.get(i).getDept_id());
                            data.putExtra("name", mDeptBeans.get(i).getDept_name());
                            setResult(RESULT_OK, data);
                            AppManager.getAppManager().finishActivity(this);
                            break;
                        }
                    }
                    if (i >= mDeptBeans.size()) {
                        Toast.makeText(mContext, "您还没有选择部门", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    for (; i < mActorBeans.size(); i++) {
                        if (mActorBeans.get(i).getSelectflag()) {
                            Intent data = new Intent();
                            data.putExtra("col_id", col_id);
                            data.putExtra("id", mActorBeans.get(i).getPriv_id());
                            data.putExtra("name", mActorBeans.get(i).getPriv_name());
                            setResult(RESULT_OK, data);
                            AppManager.getAppManager().finishActivity(this);
                            break;
                        }
                    }
                    if (i >= mActorBeans.size()) {
                        Toast.makeText(mContext, "您还没有选择角色", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void requestData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", flag);
        // The body of a successful response is read as a JSON array of the bean type for the
        // current flag.
        RequestPost_Host("/app/user/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (flag.equals("1")) {//选择my friend
                    @SuppressWarnings("unchecked")
                    ArrayList<UserBean> list = (ArrayList<UserBean>) JSON.parseArray(
                            responseObj.toString(), UserBean.class);
                    @SuppressWarnings("unchecked")
                    ArrayList<UserBean> data = (ArrayList<UserBean>) setSelectflag(list);
                    mList.addAll(data);
                    adapter.notifyDataSetChanged();
                } else if (flag.equals("2")) {//选择部门
                    @SuppressWarnings("unchecked")
                    ArrayList<UserDeptBean> list = (ArrayList<UserDeptBean>) JSON
                            .parseArray(responseObj.toString(), UserDeptBean.class);
                    @SuppressWarnings("unchecked")
                    ArrayList<UserDeptBean> data = (ArrayList<UserDeptBean>) setSelectflag(list);
                    mDeptBeans.addAll(data);
                    adapter.notifyDataSetChanged();
                } else {//选择角色
                    @SuppressWarnings("unchecked")
                    ArrayList<UserActorBean> list = (ArrayList<UserActorBean>) JSON
                            .parseArray(responseObj.toString(), UserActorBean.class);
                    @SuppressWarnings("unchecked")
                    ArrayList<UserActorBean> data = (ArrayList<UserActorBean>) setSelectflag(list);
                    mActorBeans.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                // On failure a message is shown and the list stays empty.
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * Walks the list until the first bean whose id equals id, marks it selected and returns at
     * once, so at most one item is marked. For example, with id "12" and uids "7", "12", "12",
     * only the second item is marked. An empty id marks nothing, and the same list object is
     * returned.
     */
    private List<?> setSelectflag(List<?> list) {
        for (int i = 0; i < list.size(); i++) {
            if (flag.equals("1")) {
                UserBean bean = (UserBean) list.get(i);
                if (!TextUtils.isEmpty(id) && id.equals(bean.getUid())) {
                    bean.setSelectflag(true);
                    return list;
                }
            } else if (flag.equals("2")) {
                UserDeptBean bean = (UserDeptBean) list.get(i);
                if (!TextUtils.isEmpty(id) && id.equals(bean.getDept_id())) {
                    bean.setSelectflag(true);
                    return list;
                }
            } else {
                UserActorBean bean = (UserActorBean) list.get(i);
                if (!TextUtils.isEmpty(id) && id.equals(bean.getPriv_id())) {
                    bean.setSelectflag(true);
                    return list;
                }
            }
        }
        return list;
    }

}
