/*
 * Resets a password by SMS code in two requests. sendCode sends the name, identity number and
 * phone with the inherited staticToken. On success it stores the returned mobileToken in serialId
 * and starts a 90-second MyCount that locks the send link. exeReset then sends serialId, the
 * phone, the entered code and the new password, and closes the screen on success. The confirm
 * button is enabled only while the password field holds exactly six characters. Both requests run
 * as a NetProcessTask with a progress dialog: the call happens in doInBackground and the reply is
 * handled in onPostExecute.
 */
package com.meltario.im.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.meltario.im.R;
import com.meltario.im.util.BaseTextWatcher;
import com.meltario.im.util.KeyboardUtils;
import com.meltario.im.util.ReqApi;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.BaseResp;
import com.meltario.im.vo.CodeVO;
import com.alvino.tool.view.ClearEditText;
import com.meltario.im.widget.CommonProgressDialog;

public class RestPswdActivity extends BaseActivity {
    private ClearEditText et_username;
    private ClearEditText et_userphone;
    private ClearEditText et_vcode;
    private TextView tv_send_code;
    private ClearEditText et_password;
    private ClearEditText et_identity;
    private Button btn_next;
    /**
     * Countdown created on each successful code send. It is null until then and is cancelled in
     * onDestroy.
     */
    private MyCount mc;
    /**
     * mobileToken from the last successful code send. It stays null if no send has succeeded, and
     * exeReset sends it as it is.
     */
    private String serialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_rest_pswd);
        et_username = (ClearEditText) findViewById(R.id.et_username);
        et_identity = (ClearEditText) findViewById(R.id.et_identity);
        et_userphone = (ClearEditText) findViewById(R.id.et_userphone);
        et_vcode = (ClearEditText) findViewById(R.id.et_vcode);
        et_password = (ClearEditText) findViewById(R.id.et_password);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        btn_next = (Button) findViewById(R.id.btn_next);

        // A numeric input type brings up a digit keypad for the six-character password.
        et_password.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The button starts disabled because the password field is empty; the password watcher
        // re-enables it.
        setClickable(false);

        setListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise update
        // tv_send_code after the screen is gone.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }

    // 设置按钮是否可点击
    private void setClickable(boolean flag) {
        // Delegates to the inherited two-argument setClickable and swaps the background and text
        // colour so the state is visible: red with white text when enabled, gray with black when
        // disabled.
        if (flag) {
            setClickable(btn_next, true);
            btn_next.setBackgroundResource(R.drawable._bg_red_round);
            btn_next.setTextColor(getResources().getColor(R.color.white));
        } else {
            setClickable(btn_next, false);
            btn_next.setBackgroundResource(R.drawable._bg_gray_round);
            btn_next.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * 点击监听
     */
    private void setListener() {
        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();// 发送获取短信验证码
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exeReset();// 设置新密码
            }
        });

        et_password.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only a length of exactly six enables the button; five or seven characters both
                // disable it. The content itself is not checked here.
                if (s != null && s.length() == 6) {
                    setClickable(true);
                } else {
                    setClickable(false);
                }
            }
        });
    }


    /**
     * 发送短信验证码
     */
    private void sendCode() {
        // The keyboard is hidden before the progress dialog appears.
        KeyboardUtils.hideKeyboard(this);

        final String realname = et_username.getText().toString().trim();
        final String identity = et_identity.getText().toString().trim();
        // Unlike the two fields above, phone is trimmed later, inside the request.
        final String phone = et_userphone.getText().toString();
        if (staticToken == null || realname == null || identity == null || phone == null) {
            return;
        }

        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                return ReqApi.sendResetPswdCode(staticToken, realname, identity, phone.trim());
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                // A null result or one that is not a CodeVO is ignored with no message.
                if (!(result instanceof CodeVO)) {
                    return;
                }
                CodeVO resp = (CodeVO) result;
                // serialId is replaced only by a successful send, since exeReset later submits it.
                if (resp.isSuc()) {
                    serialId = resp.mobileToken;
                    // 90 * 1000 ms with 1000 ms ticks gives about ninety one-second updates of the
                    // send link.
                    mc = new MyCount(90 * 1000, 1000);
                    mc.start();
                    Toast.makeText(RestPswdActivity.this, "验证码发送成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RestPswdActivity.this, resp.respmsg, Toast.LENGTH_LONG).show();
                }
            }
        }, new CommonProgressDialog(this));

        TaskUtils.excuteAsyncTask(task);
    }

    /**
     * 添加修改新密码
     */
    private void exeReset() {
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {

            @Override
            public Object doInBackground(int reqCode, Object... params) {
                // Field values are read when the task runs, not when the button was pressed.
                // serialId is whatever the last successful sendCode stored.
                return ReqApi.reSetPswd(serialId, staticToken, et_userphone.getText
                        ().toString(), et_vcode.getText().toString(), et_password.getText()
                        .toString());
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                // Anything other than a BaseResp, including null, is dropped with no message.
                if (result != null && result instanceof BaseResp) {
                    BaseResp resp = (BaseResp) result;
                    if (resp.isSuc()) {
                        Toast.makeText(RestPswdActivity.this, "密码修改成功", Toast
                                .LENGTH_LONG).show();
                        // The screen closes only on success, so after a failed reply the user can
                        // correct the code or password and retry.
                        RestPswdActivity.this.finish();
                    } else {
                        Toast.makeText(RestPswdActivity.this, resp.respmsg, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }, new CommonProgressDialog(this));

        TaskUtils.excuteAsyncTask(task);
    }

    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 89,400 ms left shows as 89.
            tv_send_code.setText(millisUntilFinished / 1000 + "秒");
            // Called on every tick, which keeps the link disabled for the whole countdown.
            tv_send_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            tv_send_code.setText("重新发送");
            // Re-enabling lets sendCode run again, and a new successful send starts a fresh
            // MyCount.
            tv_send_code.setClickable(true);
        }
    }
}
