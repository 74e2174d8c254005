/*
 * Sets a six-digit payment password. Digits are typed into et_default, and six boxes from
 * layout_pswd each show a dot for every digit entered. The Next button is enabled once exactly six
 * digits are entered. Pressing it sends the digits and staticToken through ReqApi.setPswd. On
 * success a toast is shown and the activity closes; otherwise the server's message is shown.
 */
package com.meltario.im.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltario.im.R;
import com.meltario.im.util.BaseTextWatcher;
import com.meltario.im.util.KeyboardUtils;
import com.meltario.im.util.ReqApi;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.BaseResp;
import com.meltario.im.widget.CommonProgressDialog;

public class SettingPswdActivity extends BaseActivity {

    private Button btn_next;//下一步
    private EditText et_default;
    /**
     * Filled in order from the first six children of layout_pswd, so that layout must begin with
     * six EditText children.
     */
    private EditText[] tvArray = new EditText[6];
    private LinearLayout layout_pswd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_setting_pswd);
        // The keyboard is shown right away and again after 300 ms, when et_default is also set to
        // take numbers.
        KeyboardUtils.showKeyboard(SettingPswdActivity.this);

        layout_pswd = (LinearLayout) findViewById(R.id.layout_pswd);
        btn_next = (Button) findViewById(R.id.btn_next);
        setClickable(btn_next, false);
        for (int i=0; i< tvArray.length;i++) {
            tvArray[i] = (EditText) layout_pswd.getChildAt(i);
            tvArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a box only brings the keyboard back; the typed digits still go into
                    // et_default.
                    KeyboardUtils.showKeyboard(SettingPswdActivity.this);
                }
            });
            tvArray[i].setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        et_default = (EditText) findViewById(R.id.et_default);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(SettingPswdActivity.this);
                et_default.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        }, 300);

        et_default.addTextChangedListener(new BaseTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // All six boxes are cleared before the dots are drawn again, so removing a digit
                // also removes its dot. For example, going from four digits to three leaves dots
                // on boxes 0 to 2 only.
                for (int i = 0; i < 6; i++) {
                    tvArray[i].setBackgroundResource(0);
                }
                if (s != null && s.length() > 0) {
                    // The text must be at most six characters long, because index 6 is outside
                    // tvArray.
                    for (int i = 0; i < s.length(); i++) {
                        tvArray[i].setBackgroundResource(R.drawable._point);
                    }
                    // Only a length of exactly six enables Next.
                    if (s.length() == 6) {
                        //输入完毕
                        setClickable(btn_next, true);
                    } else {
                        setClickable(btn_next, false);
                    }
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetProcessTask tak = new NetProcessTask(SettingPswdActivity.this, new INetCallbackImpl() {
                    @Override
                    public Object doInBackground(int reqCode, Object... pars) {
                        // The text of et_default is sent as it was typed, together with the
                        // inherited staticToken.
                        return ReqApi.setPswd(et_default.getText().toString(), staticToken);
                    }

                    @Override
                    public void onPostExecute(int reqCode, Object result) {
                        // A null result, or one that is not a BaseResp, is ignored with no
                        // message.
                        if (result != null && result instanceof BaseResp) {
                            BaseResp temp = (BaseResp) result;
                            if (temp.isSuc()) {
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 600);
                                // The toast is shown by the system, so it stays on screen after
                                // the activity finishes.
                                Toast.makeText(SettingPswdActivity.this, "支付密码设置成功", Toast.LENGTH_LONG).show();

                                finish();
                            } else {
                                // respmsg is the server's reason for the failure.
                                Toast.makeText(SettingPswdActivity.this, temp.respmsg, Toast.LENGTH_LONG).show();

                            }
                        }

                    }
                }, new CommonProgressDialog(SettingPswdActivity.this));
                TaskUtils.excuteAsyncTask(tak);

            }
        });

    }
}
