/*
 * Shows one form row built from the NewItemBean entries in the "data" extra and returns the
 * entered values to the caller. The "flag" extra picks the mode: "1" creates a row with a Save
 * button, and "2" edits an existing row with Edit and Delete buttons, starting with the fields
 * disabled. Utils_CustomView builds the field views, receives activity results for them, checks
 * required fields and collects the values. When editing, the result also carries the row number
 * and a boolean flag: true for an update, false for a delete.
 */
package com.alvino.ui.gapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.model.NewItemBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.MyDialogTool;

import java.util.ArrayList;

public class GappNewRow extends BaseActivity implements OnClickListener {
    private LinearLayout mLayout;
    private TextView mDelete;// 删除
    private TextView mSave;// 保存 编辑 完成
    private TextView mTitle;// 标题

    private Utils_CustomView customViewUtils;
    private ArrayList<NewItemBean> mList;
    /**
     * initDate calls equals on this value, so the caller must pass a "flag" extra.
     */
    private String aflag = "";// 识别是哪一个类型
    /**
     * Row number returned to the caller in edit mode; 1 when the intent carries none.
     */
    private int row = 1;//识别行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gapp_create);
        initView();
        initDate();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        aflag = getIntent().getStringExtra("flag");
        mLayout = (LinearLayout) findViewById(R.id.ll_gapp);
        mSave = (TextView) findViewById(R.id.textTitleRight2);
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mDelete = (TextView) findViewById(R.id.textTitleRight);
        findViewById(R.id.gapp_basic).setVisibility(View.VISIBLE);
    }

    /**
     * 初始化数据
     */
    public void initDate() {
        mTitle.setText(getIntent().getStringExtra("name"));

        // 右上角删除
        if (aflag.equals("1")) {// 创建
            mSave.setText("保存");

        } else if (aflag.equals("2")) {//编辑
            mSave.setText("编辑");
            mDelete.setText("删除");
            mDelete.setOnClickListener(this);
            row = getIntent().getIntExtra("row", 1);
        }
        mSave.setOnClickListener(this);

        customViewUtils = new Utils_CustomView(mContext);

        // 接收数据
        mList = (ArrayList<NewItemBean>) getIntent().getSerializableExtra("data");
        // 填充数据
        customViewUtils.formula(mList);
        // Each field view is followed by a divider line.
        for (int i = 0; i < mList.size(); i++) {
            mLayout.addView(customViewUtils.createColumn(mList.get(i)));
            mLayout.addView(customViewUtils.createLineView());
        }
        // 初始化不可用
        if (aflag.equals("2")) {
            customViewUtils.setDisable();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from screens opened by the field views are handed back to Utils_CustomView.
        customViewUtils.callBackData(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:// 保存 编辑 完成
                // In edit mode the first press only unlocks the fields and turns Edit into Done.
                // The next press saves, as Save does in create mode.
                if (aflag.equals("2") && mSave.getText().equals("编辑")) {
                    mSave.setText("完成");
                    customViewUtils.setUsable();
                } else {
                    // Nothing is returned and the page stays open until the required fields pass
                    // the check.
                    if (customViewUtils.isMustFillIn()) {
                        Intent data = new Intent();
                        data.putExtra("data", customViewUtils.getMap());
                        if (aflag.equals("2")) {
                            data.putExtra("row", row);
                            // true tells the caller the row was updated. The delete path sends
                            // false for the same row.
                            data.putExtra("flag", true);
                        }
                        setResult(Activity.RESULT_OK, data);
                        AppManager.getAppManager().finishActivity(GappNewRow.this);
                    }
                }
                break;
            case R.id.textTitleRight:// 删除
                MyDialogTool.showCustomDialog(mContext, "你确定删除吗?", new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        Intent data = new Intent();
                        data.putExtra("row", row);
                        data.putExtra("flag", false);
                        setResult(Activity.RESULT_OK, data);
                        AppManager.getAppManager().finishActivity(GappNewRow.this);
                    }

                    @Override
                    public void setOnCancelListener() {
                    }
                });
                break;
            default:
                break;
        }

    }
}
