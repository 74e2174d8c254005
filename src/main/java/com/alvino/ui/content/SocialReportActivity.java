/*
 * Lets the user report a post by ticking up to five reason checkboxes and adding an optional
 * remark. Each checkbox is tagged with its list index. Ticking adds "n," (index plus one) to the
 * items string, and unticking removes it. Sending needs at least one reason and a remark of 100
 * characters or fewer. It then posts flag 12 with the "uid" and "qwid" extras, the items string as
 * "type" and the remark. On "ok" the screen closes.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialReportActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView textTitleName, textTitleRight2;

    public static final String TAG = "SocialReportActivity";
    private CheckBox cb_report01, cb_report02, cb_report03, cb_report04, cb_report05;
    private List<CheckBox> listCB;
    private EditText et_reportValues;
    private Map<Integer, Boolean> mapState;
    /**
     * Comma-terminated reason numbers in tick order, for example "4,2,". An empty string means
     * nothing is selected.
     */
    private String items = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_report);
        initSet();
        // initData needs the checkboxes that initSet looked up, and initCheckBoxTag needs the
        // filled listCB, so this order matters.
        initData();
        initCheckBoxTag(listCB);
    }

    /**
     * 初始化控件
     */
    public void initSet() {
        cb_report01 = (CheckBox) findViewById(R.id.cb_report01);
        cb_report02 = (CheckBox) findViewById(R.id.cb_report02);
        cb_report03 = (CheckBox) findViewById(R.id.cb_report03);
        cb_report04 = (CheckBox) findViewById(R.id.cb_report04);
        cb_report05 = (CheckBox) findViewById(R.id.cb_report05);

        et_reportValues = (EditText) findViewById(R.id.et_reportValues);
        textTitleRight2 = (TextView) findViewById(R.id.textTitleRight2);
        textTitleRight2.setText("发送");
        textTitleName = (TextView) findViewById(R.id.textTitleName);
        textTitleName.setText("举报");

        cb_report01.setOnCheckedChangeListener(this);
        cb_report02.setOnCheckedChangeListener(this);
        cb_report03.setOnCheckedChangeListener(this);
        cb_report04.setOnCheckedChangeListener(this);
        cb_report05.setOnCheckedChangeListener(this);

        textTitleRight2.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    public void initData() {
        mapState = new HashMap<Integer, Boolean>();
        listCB = new ArrayList<CheckBox>();
        listCB.add(cb_report01);
        listCB.add(cb_report02);
        listCB.add(cb_report03);
        listCB.add(cb_report04);
        listCB.add(cb_report05);
    }

    /**
     * 初始化CheckBox的tag，表示选中集合的下标
     */
    public void initCheckBoxTag(List<CheckBox> listCB) {
        for (int i = 0; i < listCB.size(); i++) {
            // The tag is the index that onCheckedChanged reads back to find which box changed.
            listCB.get(i).setTag(i);
            mapState.put(i, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:
                sendReport(getIntent().getStringExtra("uid"), getIntent().getStringExtra("qwid"),
                        items);
                break;
        }

    }

    /**
     * 改变选中状态
     * 
     * @param num
     */
    public void changeCheckedState(int num) {

        // By the time this runs the box already holds its new state. Setting the same state again
        // does not fire the listener a second time.
        if (!listCB.get(num).isChecked()) {
            listCB.get(num).setChecked(false);
            // Reason numbers are the single digits 1 to 5, so removing "n," deletes only that
            // entry. With "2,4," unticking box index 1 leaves "4,".
            items = items.replace((num + 1) + ",", "");
        } else {
            listCB.get(num).setChecked(true);
            disposeItems(num);
        }
    }

    /**
     * 处理传递的字符串
     */
    public void disposeItems(int num) {
        String nums = ((num + 1) + "");
        items = items + nums + ",";
    }

    /**
     * 发送举报信息
     */
    public void sendReport(String uid, String qwid, String items) {
        // The reason check comes first, so an empty selection is reported even when the remark is
        // also too long.
        if (items == null || items.equals("")) {
            ShowToast("请选择举报类型");
        } else if (et_reportValues.getText().toString().length() > 100) {
            ShowToast("举报内容不能超过100字");
        } else {
            DialogUtil.getInstance().showProgressDialog(this);
            RequestParams params = new RequestParams();
            params.put("flag", "12");
            params.put("uid", uid);
            params.put("qwid", qwid);
            // The trailing comma is sent as part of the type list, for example "2,4,".
            params.put("type", items);
            params.put("remark", et_reportValues.getText().toString() + "");
            RequestPost_Reg("/app/qwechat/a/qwechatv1.php?", uid, params, new RequestDate(new RequestListener() {

                @Override
                public void onSuccess(Object responseObj) {
                    DialogUtil.getInstance().dismissProgressDialog();
                    JSONObject obj = JSON.parseObject(responseObj.toString());
                    String state = obj.getString("state");
                    if (state.equals("ok")) {
                        ShowToast("举报成功");
                        AppManager.getAppManager().finishActivity(SocialReportActivity.this);
                    } else {
                        ShowToast("举报失败");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    DialogUtil.getInstance().dismissProgressDialog();
                    ShowToast(getString(R.string.err_msg_upload));
                }

            }));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cast relies on initCheckBoxTag having set an Integer tag on every box.
        changeCheckedState((Integer) buttonView.getTag());
    }

}
