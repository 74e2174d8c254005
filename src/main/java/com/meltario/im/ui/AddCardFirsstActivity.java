/*
 * Finishes card binding when the card check response needs the holder's details entered: name and
 * ID number are prefilled from the "resultObj" SubmitCardnoResp but stay editable, and the user
 * adds a phone number. Pressing next with an 11-character phone calls sendCode4, which asks the
 * server to send a code and, on success, shows a VerificationCodeDialog; that dialog either calls
 * sendCode4 again or hands the typed code to submitCode. submitCode binds the card with the
 * mobileToken from the last sendCode response kept in codeVO. It then opens SettingPswdActivity
 * and finishes with RESULT_OK, which makes AddCardActivity finish as well.
 */
package com.meltario.im.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltario.im.R;
import com.meltario.im.util.KeyboardUtils;
import com.meltario.im.util.ReqApi;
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

public class AddCardFirsstActivity extends BaseActivity {
    private TextView mTv_bankname;
    private FloatingLabelTextView mFtv_username;
    private FloatingLabelTextView mFtv_identityno;
    private FloatingLabelTextView mFtv_phone;
    private TextView mTv_protocol;

    private Button mBtn_next;
    /**
     * Set once in onCreate from the launching intent; both requests read bankNo and bankCardNo
     * from it.
     */
    private SubmitCardnoResp submitCardnoResp = null;
    /**
     * Replaced on every sendCode4 call; submitCode dismisses whichever instance is current at that
     * time.
     */
    private VerificationCodeDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_add_card_step3);
        bindViews();
        setListener();
        String mess = "点击下一步视为您同意《示例钱包用户协议》";
        SpannableString spannableString1 = new SpannableString(mess);
        // Colours only the bracketed agreement title: the prefix is 10 characters and the whole
        // message 20, so the span covers [10, 20). EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge uncoloured.
        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), "点击下一步视为您同意".length(), mess.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_protocol.setText(spannableString1);
        // -------------初始化赋值开始----------------
        submitCardnoResp = (SubmitCardnoResp) getIntent().getSerializableExtra("resultObj");
        if (submitCardnoResp != null) {
            // Shows the bank name with the last four card digits in full-width parentheses; for a
            // 16-digit card number this is substring(12, 16).
            mTv_bankname.setText(submitCardnoResp.bankName + "（"+submitCardnoResp.bankCardNo.substring(submitCardnoResp.bankCardNo.length()-4, submitCardnoResp.bankCardNo.length())+"）");
            // These prefilled values can be edited, and the requests later read the fields, not
            // these response values.
            mFtv_username.setText(submitCardnoResp.realName);
            mFtv_identityno.setText(submitCardnoResp.identityNo);
            mFtv_username.focus(true);
            mFtv_identityno.focus(true);
            mFtv_phone.focus(true);
        }
    }

    private void bindViews() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mTv_bankname = (TextView) findViewById(R.id.tv_bankname);
        mFtv_username = (FloatingLabelTextView) findViewById(R.id.ftv_username);
        mFtv_identityno = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        mFtv_phone = (FloatingLabelTextView) findViewById(R.id.ftv_phone);
        mTv_protocol = (TextView) findViewById(R.id.tv_protocol);
        mBtn_next = (Button) findViewById(R.id.btn_next);
    }

    private void setListener() {
        mTv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddCardFirsstActivity.this, EnBrowserActivity.class);
                intent.putExtra("isProtocol", true);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://api.payment.example/static/protocol/agreement.html");
                startActivity(intent);
            }
        });
        mBtn_next.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                String phone = mFtv_phone.getText().toString();
                // Only exactly 11 characters pass; a 10-digit entry gets the toast and no request
                // is sent. No input type is set on this field, so the count is of any characters.
                if (phone != null && !phone.isEmpty() && phone.length() == 11) {
                    sendCode4();
                } else {
                    WinToast.toast(AddCardFirsstActivity.this, "请输入手机号");
                }
            }
        });

    }

    /**
     * 调用api, 发送预绑定验证码
     */
    CodeVO codeVO;

    @SuppressLint("NewApi")
    private void sendCode4() {
        // A fresh dialog is built on every call, including resends started from the dialog itself.
        // It is stored before the request so the success callback shows this instance.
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
        // Resends from the dialog reach this point without the 11-character test of the click
        // handler, so only emptiness is checked here.
        if (phone != null && !phone.isEmpty() && phone.length() != 0) {
            NetProcessTask task = null;
            task = new NetProcessTask(AddCardFirsstActivity.this, new INetCallbackImpl() {
                public Object doInBackground(int reqCode, Object... params) {
                    // Name and ID number are trimmed but the phone is sent as typed; bindCard
                    // later sends the same three values read again from the fields.
                    return ReqApi.sendCode(staticToken, mFtv_username.getText().toString().trim(),
                            mFtv_identityno.getText().toString().trim(), submitCardnoResp.bankNo, submitCardnoResp.bankCardNo, mFtv_phone.getText().toString());
                }

                public void onPostExecute(int reqCode, Object result) {
                    super.onPostExecute(reqCode, result);
                    if (result != null && result instanceof CodeVO) {
                        // Stored even when isSuc is false, so a failed resend replaces the token
                        // kept from an earlier successful send.
                        codeVO = (CodeVO) result;
                        if (codeVO.isSuc()) {
                            WinToast.toast(AddCardFirsstActivity.this, "验证码发送成功");
                            // 显示正在发送
                            dialog.sendCodeSuc();
                            dialog.show();
                        } else {
                            WinToast.toast(AddCardFirsstActivity.this, codeVO.respmsg);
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
            // A non-empty code must be exactly six characters: "12345" or "1234567" get the error
            // toast, while "123456" is submitted.
            if (code.length() != 0 && code.length() != 6) {
                WinToast.toast(context, "请输入正确验证码");
            } else {
                KeyboardUtils.hideKeyboard(AddCardFirsstActivity.this);
                NetProcessTask task = null;
                task = new NetProcessTask(AddCardFirsstActivity.this, new INetCallbackImpl() {
                    public Object doInBackground(int reqCode, Object... params) {
                        // Name and ID here are read from the editable fields, as for sendCode.
                        // This is only reached through the dialog, which is shown after codeVO has
                        // been set by a successful send.
                        return ReqApi.bindCard(codeVO.mobileToken, staticToken, mFtv_username.getText().toString().trim(), mFtv_identityno.getText().toString().trim(), submitCardnoResp.bankNo, submitCardnoResp.bankCardNo, mFtv_phone.getText().toString(), code);
                    }

                    public void onPostExecute(int reqCode, Object result) {
                        if (result != null && result instanceof BaseResp) {
                            BaseResp baseResp = (BaseResp) result;
                            if (baseResp.isSuc()) {
                                // Success dismisses the code dialog and sets RESULT_OK for
                                // AddCardActivity's request 261. It then opens the
                                // password-setting screen and closes this one, and setResult comes
                                // before finish so the caller receives it.
                                dialog.dismiss();
                                WinToast.toast(AddCardFirsstActivity.this, "银行卡绑定成功");
                                setResult(RESULT_OK);
                                startActivity(new Intent(AddCardFirsstActivity.this, SettingPswdActivity.class)) ;
                                finish();
                            } else {
                                // On failure this screen does not dismiss the dialog, and the
                                // server's respmsg is shown.
                                WinToast.toast(AddCardFirsstActivity.this, baseResp.respmsg);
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
