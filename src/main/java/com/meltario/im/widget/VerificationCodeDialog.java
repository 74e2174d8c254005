/*
 * A modal dialog for entering an SMS code sent to the given phone number, with buttons to resend,
 * submit and close. The caller sets a listener for resend and submit. After a code goes out, it
 * calls sendCodeSuc to start a 60-second countdown on the resend button. Resend closes this dialog
 * before calling the listener, submit leaves it open, and dismissing stops any countdown.
 */
package com.meltario.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltario.im.R;

/**
 * 输入短信验证码的对话框：显示发送到的手机号，可重新发送（60秒倒计时）和提交验证码
 */
public class VerificationCodeDialog extends Dialog implements View.OnClickListener {
    private final TextView mSendCode;
    private final EditText mCode;
    private OnClickListener mListener;
    /**
     * Null until sendCodeSuc runs; dismiss cancels it, so ticks stop updating the button once the
     * dialog is gone.
     */
    private CountDownTimer mTimer;

    public VerificationCodeDialog(Context context, String phone) {
        super(context, R.style.commondialog);
        setContentView(R.layout._verification_code_dialog);
        // Taps outside the dialog do not close it; the close icon, resend or the caller must.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_messamge)).setText("验证码已发送至手机" + phone);
        mCode = (EditText) findViewById(R.id.cet_code);
        mSendCode = (TextView) findViewById(R.id.tv_send_code);
        mSendCode.setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.iv_exit).setOnClickListener(this);
    }

    public interface OnClickListener {
        /**
         * 重新发送验证码
         */
        void sendCode(TextView view);

        /**
         * 提交输入的验证码
         */
        void subCode(String code);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * 验证码发送成功，60秒后才能重新发送
     */
    public void sendCodeSuc() {
        // Stays disabled until onFinish re-enables it, so taps cannot resend during the countdown.
        mSendCode.setEnabled(false);
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, e.g. 42700 ms left shows 42.
                mSendCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                mSendCode.setEnabled(true);
                mSendCode.setText("重新发送");
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send_code) {
            // 重新发送时由调用方新建对话框，这个关闭
            dismiss();
            if (mListener != null) {
                mListener.sendCode(mSendCode);
            }
        } else if (v.getId() == R.id.confirm) {
            if (mListener != null) {
                // Passes the text as typed, possibly empty; validation is left to the listener,
                // and the dialog stays open.
                mListener.subCode(mCode.getText().toString());
            }
        } else if (v.getId() == R.id.iv_exit) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.dismiss();
    }
}
