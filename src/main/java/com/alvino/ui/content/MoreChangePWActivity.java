/*
 * Lets a logged-in user change their password. The submit click runs the field checks in a fixed
 * order and shows a toast for the first one that fails. Only when every check passes does it post
 * the old and new password to the update endpoint. A reply with state "1" clears the login data,
 * opens LoginActivity and asks AppManager to finish all activities.
 */
package com.alvino.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

public class MoreChangePWActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The three inputs and the submit button are bound once in initView, which onCreate calls
     * right after setContentView.
     */
    private EditText mNewPs;
    private EditText mOldPS;
    private EditText mConfirmPS;
    private TextView mSubmit;

    private Context mContext;
    private TextView mTitleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_changepw);
        initView();
    }
    private void initView(){
        mContext=this;
        mSubmit = (TextView) findViewById(R.id.changepassword_submit);
        mTitleTV=(TextView)findViewById(R.id.textTitleName);
        mTitleTV.setText("更改密码");
        mNewPs = (EditText) findViewById(R.id.changepassword_new_pw);
        mOldPS = (EditText) findViewById(R.id.changepassword_old_pw);
        mConfirmPS = (EditText) findViewById(R.id.changepassword_confirm_pw);
        mSubmit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changepassword_submit:
                // This is the password stored under the "password" key, with "" as the default. If
                // nothing is stored, only an empty old-password field gets past the second check,
                // because the first check looks only at the new and confirm fields.
                String s= Cfg.loadStr(mContext,"password","");
                //1. 首先检查内容，是否两个框都有输入，原密码是否正确，新密码是否大于6位，两个新密码输入框是否一致。
                if (TextUtils.isEmpty(mNewPs.getText().toString()) || TextUtils.isEmpty(mConfirmPS.getText().toString())) {
                    Toast.makeText(mContext,"密码不能为空",Toast.LENGTH_SHORT).show();

                }else if (!mOldPS.getText().toString().equals(s)){
                    Toast.makeText(mContext,"原密码不一致",Toast.LENGTH_SHORT).show();

                }else if (mNewPs.getText().toString().length() < 6){
                    Toast.makeText(mContext,"密码长度不能小于6",Toast.LENGTH_SHORT).show();

                }else if (!mNewPs.getText().toString().equals( mConfirmPS.getText().toString())){
                    // On a mismatch both new-password fields are cleared so the user retypes them,
                    // while the old password is kept.
                    mNewPs.setText("");
                    mConfirmPS.setText("");
                    Toast.makeText(mContext,"新密码和确认密码不一致",Toast.LENGTH_SHORT).show();

                }else {
                      requestData();
                }

                break;
        }
    }
    private void requestData(){

        // Both callbacks dismiss this dialog, so it stays up until the request ends either way.
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("flag","1");
        params.put("oldpass", mOldPS.getText().toString());
        params.put("newpass", mNewPs.getText().toString());
        RequestPost_Host("/app/user/a/update_pass.php", params, new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DialogUtil.getInstance().dismissProgressDialog();

                // The reply is parsed as a JSON object and its state is compared as the string
                // "1". Any other value counts as a failure.
                JSONObject jsonObject= JSON.parseObject(responseObj.toString());
                String state=jsonObject.getString("state");
                if (state.equals("1")) {
                ShowToast("修改成功");
                // Login data is cleared before LoginActivity is started. Finishing all tracked
                // activities afterwards keeps the user from going back to screens that needed the
                // old session.
                LogOutClear();
                startActivity(new Intent(MoreChangePWActivity.this, LoginActivity.class));
                AppManager.getAppManager().finishAllActivity();
            }else {
                    ShowToast("修改失败");
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }
}
