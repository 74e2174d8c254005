/*
 * Completes card binding when the card check response already holds the holder's identity. Real
 * name, ID number (passed through StringUtil.replace) and card name come from the "resultObj"
 * extra as read-only text, and only the phone number is entered. The phone check, code sending
 * through sendCode4, the VerificationCodeDialog resend loop and submitCode follow the same order
 * as in AddCardFirsstActivity, but both ReqApi calls take name and ID straight from
 * submitCardnoResp. A successful bind sets RESULT_OK and finishes, so AddCardActivity's request
 * 260 closes the card-entry screen too.
 */
package com.meltario.im.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltario.im.R;
import com.meltario.im.util.KeyboardUtils;
import com.meltario.im.util.ReqApi;
import com.meltario.im.util.StringUtil;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.BaseResp;
import com.meltario.im.vo.CodeVO;
import com.meltario.im.vo.SubmitCardnoResp;
import com.meltario.im.widget.ActionBarView;
import com.meltario.im.widget.CommonProgressDialog;
import com.meltario.im.widget.FloatingLabelTextView;
import com.meltario.im.widget.VerificationCodeDialog;
import com.meltario.im.widget.WinToast;

/**
 * 接收卡认证接口，并且绑卡
 */
public class AddCardSecondActivity extends BaseActivity {
    private LinearLayout mLayout_step2;
    private TextView mTv_username;
    private TextView mTv_identityno;
    private TextView mTv_cardname;
    private FloatingLabelTextView mFtv_phone;
    private TextView mTv_protocol;
    private Button mBtn_next_step2;
    private ActionBarView mActionbar;
    /**
     * Read in onCreate; every request here takes realName, identityNo, bankNo and bankCardNo from
     * it.
     */
    private SubmitCardnoResp submitCardnoResp = null;
    /**
     * Replaced on every sendCode4 call; submitCode dismisses whichever instance is current.
     */
    private VerificationCodeDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_add_card_step2);
        bindViews();
        setListener();
        String mess = "点击下一步视为您同意《示例钱包用户协议》";
        SpannableString spannableString1 = new SpannableString(mess);
        // The prefix is 10 characters and the message 20, so only the bracketed agreement title,
        // range [10, 20), is coloured red.
        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), "点击下一步视为您同意".length(), mess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_protocol.setText(spannableString1);
        submitCardnoResp = (SubmitCardnoResp) getIntent().getSerializableExtra("resultObj");
        if (submitCardnoResp != null) {
            mTv_username.setText(submitCardnoResp.realName);
            // Display only; sendCode and bindCard receive the unmodified identityNo from the
            // response.
            mTv_identityno.setText(StringUtil.replace(submitCardnoResp.identityNo));
            // Uses ASCII parentheses around the last four digits; a 19-digit card number gives
            // substring(15, 19).
            mTv_cardname.setText(submitCardnoResp.bankName + "("+submitCardnoResp.bankCardNo.substring(submitCardnoResp.bankCardNo.length()-4, submitCardnoResp.bankCardNo.length())+")");
            // The numeric keyboard is set only when the extra is present.
            mFtv_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    private void bindViews() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mLayout_step2 = (LinearLayout) findViewById(R.id.layout_step2);
        mTv_username = (TextView) findViewById(R.id.tv_username);
        mTv_identityno = (TextView) findViewById(R.id.tv_identityno);
        mTv_cardname = (TextView) findViewById(R.id.tv_cardname);
        mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        mTv_protocol = (TextView) findViewById(R.id.tv_protocol);
        mBtn_next_step2 = (Button) findViewById(R.id.btn_next_step2);
    }

    private void setListener() {
        mTv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCardSecondActivity.this, EnBrowserActivity.class);
                intent.putExtra("isProtocol", true);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://api.payment.example/static/protocol/agreement.html");
                startActivity(intent);
            }
        });
        mBtn_next_step2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                String phone = mFtv_phone.getText().toString();
                // Exactly 11 characters are required before any code is requested; anything
                // shorter or longer gets the toast.
                if (phone != null && !phone.isEmpty() && phone.length() == 11) {
                    sendCode4();
                } else {
                    WinToast.toast(AddCardSecondActivity.this, "请输入手机号");
                }
            }
        });

    }

    /**
     * 调用api, 发送预绑定验证码
     */
    private CodeVO codeVO;

    @SuppressLint("NewApi")
    private void sendCode4() {
        // Built anew on every call, including resends from the dialog, and stored before the
        // request so the callback shows this instance.
        dialog = new VerificationCodeDialog(this, mFtv_phone.getText().toString());
        dialog.setOnClickListener(new VerificationCodeDialog.OnClickListener() {
            @Override
            public void sendCode(TextView view) {
                // 重新调用接口
                sendCode4();
            }

            @Override
            public void subCode(String code) {
                // 提交验证码
                submitCode(code);
            }
        });
        String phone = mFtv_phone.getText().toString();
        // Resends from the dialog skip the 11-character test in the click handler, so only
        // emptiness is checked here.
        if (phone != null && !phone.isEmpty() && phone.length() != 0) {
            NetProcessTask task = null;
            task = new NetProcessTask(AddCardSecondActivity.this, new INetCallbackImpl() {
                public Object doInBackground(int reqCode, Object... params) {
                    // Name, ID number and card data come from the response; only the phone number
                    // comes from input, read again when the request runs.
                    return ReqApi.sendCode(staticToken, submitCardnoResp.realName, submitCardnoResp.identityNo, submitCardnoResp.bankNo, submitCardnoResp.bankCardNo, mFtv_phone.getText().toString());
                }

                public void onPostExecute(int reqCode, Object result) {
                    super.onPostExecute(reqCode, result);
                    if (result != null && result instanceof CodeVO) {
                        // Stored whether or not the send succeeded, so a failed resend replaces
                        // the mobileToken of an earlier success.
                        codeVO = (CodeVO) result;
                        if (codeVO.isSuc()) {
                            WinToast.toast(AddCardSecondActivity.this, "验证码发送成功");
                            // 显示正在发送
                            dialog.sendCodeSuc();
                            dialog.show();
                        } else {
                            WinToast.toast(AddCardSecondActivity.this, codeVO.respmsg);
                        }
                    }
                }
            }, new CommonProgressDialog(this));
            TaskUtils.excuteAsyncTask(task);
        } else {
            WinToast.toast(this, "请输入银行预留手机号");
        }
    }

    private void submitCode(final String code) {
        if (code != null && code.length() != 0) {
            // Non-empty codes must be exactly six characters long: "12345" is rejected with a
            // toast, "123456" goes to bindCard.
            if (code.length() != 0 && code.length() != 6) {
                WinToast.toast(context, "请输入正确验证码");
            } else {
                KeyboardUtils.hideKeyboard(AddCardSecondActivity.this);
                NetProcessTask task = null;
                task = new NetProcessTask(AddCardSecondActivity.this, new INetCallbackImpl() {
                    public Object doInBackground(int reqCode, Object... params) {
                        // mobileToken comes from the last stored sendCode response, and the phone
                        // is read from the field again, so an edit made after sending changes what
                        // is submitted.
                        return ReqApi.bindCard(codeVO.mobileToken, staticToken, submitCardnoResp.realName, submitCardnoResp.identityNo, submitCardnoResp.bankNo, submitCardnoResp.bankCardNo, mFtv_phone.getText().toString(), code);
                    }

                    public void onPostExecute(int reqCode, Object result) {
                        if (result != null && result instanceof BaseResp) {
                            BaseResp baseResp = (BaseResp) result;
                            // Success dismisses the dialog and sets RESULT_OK before finish, so
                            // AddCardActivity's onActivityResult sees it for request 260 and
                            // finishes as well. Unlike the other binding screen, no password
                            // screen is opened here.
                            if (baseResp.isSuc()) {
                                dialog.dismiss();
                                WinToast.toast(AddCardSecondActivity.this, "银行卡绑定成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // On failure the server's respmsg is shown and this screen does
                                // not dismiss the dialog.
                                WinToast.toast(AddCardSecondActivity.this, baseResp.respmsg);
                            }
                        }
                    }
                }, new CommonProgressDialog(this));
                TaskUtils.excuteAsyncTask(task);
            }
        } else {
            // Reached for a null or empty code.
            WinToast.toast(context, "请输入验证码");
        }
    }

}
