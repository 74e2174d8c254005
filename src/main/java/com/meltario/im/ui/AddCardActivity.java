/*
 * Collects a bank card number and sends it to ReqApi.submitCardno on a background NetProcessTask,
 * then routes the user by the response. An isAuthentication value of "0" opens
 * AddCardFirsstActivity with request code 261, and any other value opens AddCardSecondActivity
 * with 260; both carry the whole response as the "resultObj" extra. The optional "realname" intent
 * extra fills in the tip text. When either follow-up screen returns RESULT_OK, onActivityResult
 * finishes this screen too, so a completed binding unwinds past the card-entry step.
 */
package com.meltario.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltario.im.R;
import com.meltario.im.util.KeyboardUtils;
import com.meltario.im.util.ReqApi;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.SubmitCardnoResp;
import com.meltario.im.widget.ActionBarView;
import com.meltario.im.widget.CommonProgressDialog;
import com.meltario.im.widget.FloatingLabelTextView;
import com.meltario.im.widget.WinToast;

/**
 * 显示银行卡首页
 */
public class AddCardActivity extends BaseActivity {
    // 布局控件
    private LinearLayout mLayout_step1;
    private TextView mTv_tips;
    private FloatingLabelTextView mFtv_cardno;
    private TextView mTv_support_banks;
    private Button mBtn_next_step1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_add_card_step1);
        bindViews();
        // 设置监听
        setListener();
        // 设置提示语
        String mess = "请用XXX名下银行储蓄卡";
        // An absent or empty extra leaves the literal XXX placeholder in the tip; otherwise every
        // XXX occurrence is replaced by the given name.
        String realname = getIntent().getStringExtra("realname");
        if (realname != null && realname.length() > 0)
            mTv_tips.setText(mess.replace("XXX", realname));
        else
            mTv_tips.setText(mess);
        // Only the keyboard is shaped by this; submitCardno itself checks nothing but emptiness.
        mFtv_cardno.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 加载组件
     */
    private void bindViews() {
        // Assigns the actionBarView field inherited from BaseActivity, not a field of this class.
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mLayout_step1 = (LinearLayout) findViewById(R.id.layout_step1);
        mTv_tips = (TextView) findViewById(R.id.tv_tips);
        mFtv_cardno = (FloatingLabelTextView) findViewById(R.id.ftv_cardno);
        mTv_support_banks = (TextView) findViewById(R.id.tv_support_banks);
        mBtn_next_step1 = (Button) findViewById(R.id.btn_next_step1);
    }

    /**
     * 设置组件的监听
     */
    private void setListener() {
        // 进入到支持银行页面
        mTv_support_banks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCardActivity.this, BankCardListActivity.class);
                startActivity(intent);
            }
        });
        // 提交银行卡认证
        mBtn_next_step1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(AddCardActivity.this);
                submitCardno();
            }
        });
    }

    /**
     * 调用api,提交卡Bin认证接口认证
     */
    private void submitCardno() {
        // Any non-empty text is sent as typed, with no length or digit check here, so the server
        // response alone decides whether the card is accepted.
        final String cardno = mFtv_cardno.getText().toString();
        if (cardno != null && !cardno.isEmpty() && cardno.length() != 0) {
            NetProcessTask task = null;
            task = new NetProcessTask(AddCardActivity.this, new INetCallbackImpl() {
                public Object doInBackground(int reqCode, Object... params) {
                    // Runs on the task's background thread; staticToken is inherited from
                    // BaseActivity and sent with the card number.
                    return ReqApi.submitCardno(staticToken, cardno);
                }

                public void onPostExecute(int reqCode, Object result) {
                    super.onPostExecute(reqCode, result);
                    // A null result or one of another type is ignored without a message, so the
                    // user stays on this screen.
                    if (result != null && result instanceof SubmitCardnoResp) {
                        SubmitCardnoResp submitCardnoResp = (SubmitCardnoResp) result;
                        if (submitCardnoResp.isSuc()) {
                            // Null-checked first, so only the exact string "0" selects the first
                            // screen; null or any other value goes to the second.
                            if (submitCardnoResp.isAuthentication != null && submitCardnoResp.isAuthentication.equals("0")) {
                                startActivityForResult(new Intent(AddCardActivity.this, AddCardFirsstActivity.class)
                                        .putExtra("resultObj", submitCardnoResp), 261);
                            }
                            else {
                                startActivityForResult(new Intent(AddCardActivity.this, AddCardSecondActivity.class)
                                        .putExtra("resultObj", submitCardnoResp), 260);
                            }
                        } else {
                            // A failed response shows the server's respmsg text as a toast.
                            WinToast.toast(AddCardActivity.this, submitCardnoResp.respmsg);
                        }
                    }
                }
            }, new CommonProgressDialog(this));
            TaskUtils.excuteAsyncTask(task);
        } else {
            // Reached only when the field is empty.
            WinToast.toast(this, "请输入正确银行卡号");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes from submitCardno are handled alike; any result other than RESULT_OK,
        // such as returning with back, keeps this screen open so another card number can be
        // entered.
        switch (requestCode) {
            case 260:
            case 261:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }
}
