/*
 * Shows a data-entry form, built from the NewItemBean list passed in the intent, for either
 * creating a table row (flag "1") or viewing an existing row (flag "2") that may be edited or
 * deleted. Utils_CustomView builds the field views and owns their state: it applies formulas,
 * enables and disables fields, checks required fields, collects the values and picture paths, and
 * takes results from screens the fields start. The text of the right title button acts as the mode
 * state read by onClick. requestData posts an add, update or delete; on an "ok" state it sets the
 * result for the caller and finishes.
 */
package com.alvino.ui.gapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.NewItemBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;

import java.util.ArrayList;
import java.util.Map;

/**
 * 自定义表单_列表_新建
 *
 */
public class GappNewRowDetail extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mLayout;
    private ArrayList<NewItemBean> mList;
    private TextView mTitle, mSave, mDelete;
    /**
     * Created in initData and then used by onClick, onActivityResult and requestData, so it must
     * exist before any of them runs.
     */
    private Utils_CustomView customViewUtils;
    /**
     * Filled from intent extras in initView. aflag "1" is create mode and "2" is view mode;
     * is_edit and is_delete equal to "1" turn on the edit and delete buttons; did names the row
     * for update and delete.
     */
    private String aflag = "", is_edit = "", is_delete = "", did = "",
            tableid = "", mid = "";
    private String gapp_id;
    /**
     * Index of the viewed row, returned to the caller after a delete; it stays 1 when the intent
     * has no "row" extra.
     */
    private int row = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gapp_create);
        mContext = this;
        // initView runs first because initData reads aflag, which initView sets, to decide whether
        // to disable the fields.
        initView();
        initData();
    }

    private void initView() {
        aflag = getIntent().getStringExtra("flag");
        is_delete = getIntent().getStringExtra("is_delete");
        is_edit = getIntent().getStringExtra("is_edit");
        did = getIntent().getStringExtra("did");
        tableid = getIntent().getStringExtra("tableid");
        mid = getIntent().getStringExtra("mid");// 基础数据添加对应的mid
        gapp_id = getIntent().getStringExtra("gapp_id");
        mLayout = (LinearLayout) findViewById(R.id.ll_gapp);
        mSave = (TextView) findViewById(R.id.textTitleRight2);// 右上角按钮
        mTitle = (TextView) findViewById(R.id.textTitleName);// 标题
        mDelete = (TextView) findViewById(R.id.textTitleRight);// 删除
        findViewById(R.id.gapp_basic).setVisibility(View.VISIBLE);
        // For any other flag value neither title button gets a click listener.
        if (aflag.equals("1")) {// 新建
            mTitle.setText(getIntent().getStringExtra("title"));
            // A label of "保存" makes onClick send an "add" request.
            mSave.setText("保存");
            mSave.setOnClickListener(this);
        } else if (aflag.equals("2")) {// 列表查看
            row = getIntent().getIntExtra("row", 1);
            mTitle.setText(getIntent().getStringExtra("title"));
            if (is_delete.equals("1")) {//删除
                mDelete.setText("删除");
                mDelete.setOnClickListener(this);
            }
            // The fields start read-only; the first tap on "编辑" unlocks them instead of sending
            // anything.
            if (is_edit.equals("1")) {//编辑
                mSave.setText("编辑");
                mSave.setOnClickListener(this);
            }
        }
    }

    private void initData() {
        customViewUtils = new Utils_CustomView(mContext);
        mList = (ArrayList<NewItemBean>) getIntent().getSerializableExtra("data");//获取新建表信息
        // Formulas are set on the whole list before any column view is built.
        customViewUtils.formula(mList);//条件公式
        for (int i = 0; i < mList.size(); i++) {
            // Each field is followed by a divider line, so the layout gets two children per item.
            mLayout.addView(customViewUtils.createColumn(mList.get(i)));//创建控件
            mLayout.addView(customViewUtils.createLineView());
        }
        if (aflag.equals("2")) {
            // In view mode the stored values are shown read-only until onClick calls setUsable.
            customViewUtils.setDisable();// 禁用
        }
    }

    @Override
    public void onBackPressed() {
        // The back key and the title-bar back button both go through handleBack, so both get the
        // exit confirmation.
        handleBack();
    }

    @Override
    public void back(View view) {
        handleBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens started from the form's fields are handed to the form builder
        // together with their request code.
        customViewUtils.callBackData(requestCode, resultCode, data);//处理回调数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:
                // In view mode the first tap changes "编辑" to "完成" and unlocks the fields. A second
                // tap falls into the else branch and, because the label is no longer "保存", sends
                // an "update".
                if (aflag.equals("2")
                        && mSave.getText().equals("编辑")) {
                    mSave.setText("完成");
                    customViewUtils.setUsable();
                } else {
                    // 检验必填项
                    if (customViewUtils.isMustFillIn()) {
                        if (mSave.getText().equals("保存")) {
                            requestData("add");
                        } else {
                            requestData("update");
                        }
                    }
                }
                break;
            case R.id.textTitleRight:
                MyDialogTool.showCustomDialog(mContext, "你确定删除吗?",
                        new MyDialogTool.DialogCallBack() {

                            @Override
                            public void setOnConfrimListener() {
                                // The delete request is sent only after the user confirms;
                                // cancelling does nothing.
                                requestData("delete");
                            }

                            @Override
                            public void setOnCancelListener() {
                            }
                        });
                break;
        }
    }

    /**
     * 返回操作
     */
    private void handleBack() {
        // Written as "1".equals so that a missing extra counts as not editable. Editable screens
        // ask for confirmation even if nothing was changed.
        if ("1".equals(is_edit)) {// 可编辑时确认是否退出
            MyDialogTool.showCustomDialog(mContext, "是否退出编辑?",
                    new MyDialogTool.DialogCallBack() {

                        @Override
                        public void setOnConfrimListener() {
                            AppManager.getAppManager().finishActivity(GappNewRowDetail.this);
                        }

                        @Override
                        public void setOnCancelListener() {

                        }
                    });
        } else {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    /**
     * 添加/更新/删除数据
     */
    private void requestData(final String op) {
        // The progress dialog opened here is dismissed in both onSuccess and onFailure.
        DialogUtil.getInstance().showProgressDialog(GappNewRowDetail.this);
        RequestParams params = new RequestParams();
        // Every operation sends flag "7", the table id, the gapp id and the op name.
        params.put("flag", "7");
        params.put("tableid", tableid);
        params.put("gid", gapp_id);
        params.put("op", op);
        // Add sends mid, the field map as JSON, and one part per picture named by its index; for
        // example, two paths produce "file0" and "file1".
        if (op.equals("add")) {
            params.put("mdid", mid);
            params.put("charset", "utf-8");
            params.put("data", JSONArray.toJSONString(customViewUtils.getMap()));// json
            ArrayList<String> file_path = customViewUtils.getPicList();
            if (file_path != null && file_path.size() > 0) {
                for (int i = 0; i < file_path.size(); i++) {
                    params.put("file" + i, FileUtil.getFile(file_path.get(i)));
                }
            }
        } else if (op.equals("delete")) {
            params.put("did", did);
        } else {
            // Update sends the row id and the field map without its "automatic_id" entry.
            params.put("did", did);// 数据添加id
            Map<String, String> map = customViewUtils.getMap();
            if (map.containsKey("automatic_id")) {
                map.remove("automatic_id");
            }
            String data = JSONArray.toJSONString(map);// json
            params.put("data", data);
        }
        RequestPost_UpLoadFile("/gapp/gapp_auto/a/datav3.php", params,
                new RequestListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        JSONObject object = JSON.parseObject(responseObj.toString());
                        // A state of "ok", in any letter case, is success; "file_error" shows the
                        // server's msg; any other state shows a failure message for the op. On
                        // failure the activity stays open so the user can try again.
                        String state = object.getString("state");
                        if (state.equalsIgnoreCase("ok")) {
                            String msg;
                            if (op.equals("delete")) {
                                msg = "删除成功";
                                Intent data = new Intent();
                                // A delete returns the row index and flag true. An update returns
                                // flag false. An add sets RESULT_OK with no extras.
                                data.putExtra("row", row);//被删除的行
                                data.putExtra("flag", true);//flag 是否刷新表
                                setResult(RESULT_OK, data);
                            } else if (op.equals("update")) {
                                msg = "编辑成功";
                                Intent data = new Intent();
                                data.putExtra("flag", false);
                                setResult(RESULT_OK, data);
                            } else {
                                msg = "新建成功";
                                setResult(RESULT_OK);
                            }
                            ShowToast(msg);
                            AppManager.getAppManager().finishActivity(GappNewRowDetail.this);
                        } else if (state.equals("file_error")) {
                            ShowToast(object.getString("msg"));
                        } else {
                            String msg;
                            if (op.equals("delete")) {
                                msg = "删除失败";
                            } else if (op.equals("update")) {
                                msg = "编辑失败";
                            } else {
                                msg = "新建失败";
                            }
                            ShowToast(msg);
                        }
                    }

                    @Override
                    public void onFailure(Object reasonObj) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        // On a network failure a generic message is shown and the form stays as it
                        // was.
                        ShowToast(getString(R.string.err_msg_upload));
                    }
                });
    }

}
