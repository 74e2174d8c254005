/*
 * Collects a real name and ID number, checks them locally, submits them in the background and on
 * success opens AddCardActivity with the name. Both the action bar back and the back key go
 * through a confirm dialog, whose right button abandons the flow by finishing.
 */
package com.meltario.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.meltario.im.R;
import com.meltario.im.util.KeyboardUtils;
import com.meltario.im.util.ReqApi;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.BaseResp;
import com.meltario.im.widget.ActionBarView;
import com.meltario.im.widget.CommonProgressDialog;
import com.meltario.im.widget.WinToast;

/**
 * 实名
 */
public class RealNameActivity extends BaseActivity {
    private com.meltario.im.widget.FloatingLabelTextView mFtv_realname;
    private com.meltario.im.widget.FloatingLabelTextView mFtv_identityno;
    private Button mBtn_next;
    /**
     * Replaced on each showTipsDialog call; the button callbacks dismiss whichever instance the
     * field holds at that time.
     */
    private com.meltario.im.widget.BaseDialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_real_name);
        bindViews();
        setListener();
    }

    private void bindViews() {
        // actionBarView is an inherited field; it must be assigned here before setListener
        // registers its back callback.
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mFtv_realname = (com.meltario.im.widget.FloatingLabelTextView) findViewById(R.id.ftv_realname);
        mFtv_identityno = (com.meltario.im.widget.FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        mBtn_next = (Button) findViewById(R.id.btn_next);
    }

    private void setListener() {
        actionBarView.setOnClickListener(new ActionBarView.OnClickListener() {

            @Override
            public void back() {
                showTipsDialog();
            }
        });
        mBtn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    KeyboardUtils.hideKeyboard(RealNameActivity.this);
                    submitData();
                }
            }
        });
    }

    /**
     * The name is checked first, so only its toast shows when both are wrong; the ID must be at
     * least 15 characters after trimming, e.g. a 14-character ID shows the ID toast and returns
     * false.
     */
    private boolean checkInput() {
        boolean flag = false;
        String realname = mFtv_realname.getText().toString().trim();
        if (realname != null && !realname.isEmpty() && realname.length() != 0) {
            String identityno = mFtv_identityno.getText().toString().trim();
            if (identityno != null && !identityno.isEmpty() && identityno.length() >= 15) {
                flag = true;
            } else {
                WinToast.toast(RealNameActivity.this, "请输入正确身份证号");
            }
        } else {
            WinToast.toast(RealNameActivity.this, "请输入正确姓名");
        }
        return flag;
    }

    private void showTipsDialog() {
        tipsDialog = new com.meltario.im.widget.BaseDialog(this, "\n您确定放弃实名认证吗？\n", "不放弃", "放弃");
        tipsDialog.setOnClickListener(new com.meltario.im.widget.BaseDialog.OnClickListener() {

            @Override
            public void leftBtn() {
                tipsDialog.dismiss();
            }

            @Override
            public void rightBtn() {
                tipsDialog.dismiss();
                finish();
            }
        });
        tipsDialog.show();
    }

    private void submitData() {
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                // Both values are trimmed before sending. The check above runs on the trimmed
                // text.
                return ReqApi.submitNameAndIdentityno(staticToken, mFtv_realname.getText().toString().trim(),
                        mFtv_identityno.getText().toString().trim());
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                super.onPostExecute(reqCode, result);
                if (result != null && result instanceof BaseResp) {
                    BaseResp res = (BaseResp) result;
                    if (res.isSuc()) {
                        // The extra carries the name field's text as displayed, without the trim
                        // used for submission.
                        startActivity(new Intent(RealNameActivity.this, AddCardActivity.class)
                                .putExtra("realname", mFtv_realname.getText().toString()));
                        finish();
                    } else {
                        // On failure the screen stays open with the server message, so the user
                        // can correct and resubmit.
                        WinToast.toast(RealNameActivity.this, res.respmsg);
                    }
                }
            }
        }, new CommonProgressDialog(RealNameActivity.this));
        TaskUtils.excuteAsyncTask(task);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key event is consumed and super is never called; only a back key-down opens the
        // dialog, so leaving the screen requires the dialog's right button.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            showTipsDialog();
            return true;
        } else {
            return true;
        }
    }
}
