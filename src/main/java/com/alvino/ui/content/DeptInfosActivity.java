/*
 * A form for creating a department or editing an existing one, chosen by the isNew extra; when
 * editing, the did extra lets getJson fill the fields from the server. setdname picks the parent
 * department: it fetches the department list, adds a 无 entry and opens ChooseActivity. That
 * screen's result 201 sets d_parent and the shown name. Saving posts every field with flag 3 for a
 * new record or 2 for an update. On success it returns result code 100 so the list screen reloads.
 */
package com.alvino.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.UserDeptBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 部门信息编辑界面
 */
public class DeptInfosActivity extends BaseActivity implements View.OnClickListener {
    private TextView title, right, updept;
    private EditText num, name, phone, fax, address;
    /**
     * Read in onCreate, it decides both the title and whether saving sends flag 3 or flag 2.
     */
    private Boolean isNew;
    /**
     * d_parent is the parent id sent on save; it stays an empty string until a parent is loaded or
     * chosen.
     */
    private String did, d_parent="";

    private List<UserDeptBean> deptBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_infos);
        // Defaults to false, so opening without the extra is treated as editing and reads did.
        isNew = getIntent().getBooleanExtra("isNew", false);
        initView();
        if (isNew) {
            title.setText("新建部门");
        } else {
            did = getIntent().getStringExtra("did");
            title.setText("部门编辑");
            getJson();
        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.textTitleName);
        right = (TextView) findViewById(R.id.textTitleRight);
        right.setText("保存");
        right.setOnClickListener(this);
        num = (EditText) findViewById(R.id.tv_dept_num);//编号
        name = (EditText) findViewById(R.id.tv_dept_name);//名称
        phone = (EditText) findViewById(R.id.tv_dept_phone);//电话
        fax = (EditText) findViewById(R.id.tv_dept_fax);//传真
        address = (EditText) findViewById(R.id.tv_dept_address);//地址
        updept = (TextView) findViewById(R.id.tv_dept_updept);
        updept.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dept_updept:
                setdname();
                break;
            case R.id.textTitleRight:
                // Name is the only required field; this check uses the raw text, while setJson
                // trims before sending.
                if (name.getText().toString().equals("")) {
                    Toast.makeText(this, "部门名称不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (isNew) {
                    // A new department is sent with an empty did and flag 3.
                    setJson("3", "", d_parent);
                } else {
                    setJson("2", did, d_parent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keyed on result code 201 from ChooseActivity. data is read with no null check, so this
        // case relies on the chooser attaching a deptbean extra.
        switch (resultCode) {
            case 201:
                UserDeptBean deptBean = (UserDeptBean) data.getSerializableExtra("deptbean");
                // The appended 无 entry has only its name set, so choosing it gives d_parent
                // whatever that bean's id holds by default.
                d_parent = deptBean.getDept_id();

                if (deptBean.getDept_name() == null || deptBean.getDept_name().equals("")) {
                    updept.setText("无");
                } else
                    updept.setText(deptBean.getDept_name());

                break;
        }
    }

    public void setdname() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag", "2");
        RequestPost_Host("/app/user/a/data.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                // The reply is parsed straight into beans, and the extra 无 entry is added at the
                // end so the user can pick no parent.
                deptBeans = JSON.parseArray(result.toString(), UserDeptBean.class);
                UserDeptBean wu = new UserDeptBean();
                wu.setDept_name("无");
                deptBeans.add(wu);
                Intent intent = new Intent(DeptInfosActivity.this, ChooseActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("singlecheck", true);
                // The cast is needed because putExtra takes a Serializable; the chooser opens in
                // single-select mode with request code 200.
                intent.putExtra("listbean", (Serializable) deptBeans);
                startActivityForResult(intent, 200);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object errorMsg) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * 获取部门数据
     */
    private void getJson() {
        // flag 1 on the edit endpoint fetches one department's fields by did.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("did", did);
        params.put("flag", "1");
        RequestPost_Host("/app/dept/a/edit.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                JSONObject json = JSON.parseObject(result.toString());
                num.setText(json.getString("no"));
                name.setText(json.getString("name"));
                // A parent of "" or "0" means top level. The label then shows 无 and d_parent keeps
                // its empty default, so saving without a new choice sends an empty parent.
                if (json.getString("parent").equals("") || json.getString("parent").equals("0")) {
                    updept.setText("无");
                } else {
                    updept.setText(json.getString("p_dname"));
                    d_parent = json.getString("parent");
                }
                phone.setText(json.getString("tel"));
                fax.setText(json.getString("fax"));
                address.setText(json.getString("addr"));
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object errorMsg) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getResources().getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * 保存部门数据
     *
     * @param flag
     */
    private void setJson(String flag, String did, String d_parent) {
        // Sends every form field trimmed, with the caller's flag, did and parent; the did and
        // d_parent parameters shadow the fields of the same names.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("did", did);
        params.put("flag", flag);
        params.put("no", num.getText().toString().trim());
        params.put("name", name.getText().toString().trim());
        params.put("parent", d_parent);
        params.put("tel", phone.getText().toString().trim());
        params.put("fax", fax.getText().toString().trim());
        params.put("addr", address.getText().toString().trim());
        RequestPost_Host("/app/dept/a/edit.php", params, new RequestListener() {

            @Override
            public void onSuccess(Object result) {
                JSONObject json = JSON.parseObject(result.toString());
                if (json.getString("state").equals("ok")) {
                    ShowToast("保存成功");
                    Intent intent = new Intent();
                    // Result code 100 is what DeptActivity checks to reload its list; the screen
                    // is then closed through AppManager.
                    setResult(100, intent);
                    AppManager.getAppManager().finishActivity();
                } else if (json.getString("state").equals("exist")) {
                    ShowToast("同一级部门下该部门已存在");
                } else if (json.getString("state").equals("err")) {
                    ShowToast("保存失败");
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
