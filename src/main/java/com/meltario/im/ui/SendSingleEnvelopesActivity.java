/*
 * Shows a screen for sending one red packet to a single recipient, built on BaseSendActivity. Each
 * edit of the amount field runs checkAmount, which checks the value, shows or clears a tip,
 * switches the field's background, turns the send button on or off and shows the amount rounded to
 * two places. Pressing the button calls requestInfo, which sends the shown amount, the message or
 * its hint, and the recipient id from the launching Intent. The result then leads to the pay-type
 * screen, to SettingPswdActivity or to a toast. maxLimitMoney, staticToken, setClickable and
 * jumpPayTypeActivity are inherited.
 */
package com.meltario.im.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltario.im.R;
import com.meltario.im.util.BaseTextWatcher;
import com.meltario.im.util.ConstantUtil;
import com.meltario.im.util.KeyboardUtils;
import com.meltario.im.util.ReqApi;
import com.meltario.im.util.StringUtil;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.SendSingleEnvelopesVO;
import com.meltario.im.widget.ActionBarView;
import com.meltario.im.widget.CommonProgressDialog;

import java.math.BigDecimal;

public class SendSingleEnvelopesActivity extends BaseSendActivity {

    private EditText et_amount;
    private EditText et_message;
    private Button btn_putin;
    /**
     * Holds the amount shown as "￥" plus two decimals; requestInfo reads its text to get the
     * amount it sends.
     */
    private TextView tv_amount;
    /**
     * Tip banner; showTips and closeTips are the only methods that change its text or visibility.
     */
    private TextView pop_message;
    /**
     * Its background switches between _bg_white_round and the stroked _bg_white_round_stroke,
     * which marks a rejected amount.
     */
    private LinearLayout ll_amount_layout;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_send_single_peak);
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        pop_message = (TextView) findViewById(R.id.pop_message);
        // mutate() gives this view its own copy of the background drawable, so setting alpha to 80
        // of 255 does not also fade other views that share that drawable.
        pop_message.getBackground().mutate().setAlpha(80);
        pop_message.setVisibility(View.INVISIBLE);
        ll_amount_layout = (LinearLayout) findViewById(R.id.ll_amount_layout);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_message = (EditText) findViewById(R.id.et_message);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_amount.setText("￥0.00");
        btn_putin = (Button) findViewById(R.id.btn_putin);
        // The button stays disabled until checkAmount accepts an amount.
        setClickable(btn_putin,false);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setListener() {
        // afterTextChanged fires on every edit, so each keystroke runs the full check again.
        et_amount.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                checkAmount();
            }
        });
        btn_putin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not check the amount again; it relies on the button being enabled
                // only while checkAmount accepts the value.
                requestInfo();
            }
        });
    }

    String s;
    /**
     * An empty or zero amount clears the tip, shows ￥0.00 and disables the button. A leading "."
     * is rejected before BigDecimal parsing. Range limits are compared as
     * float.
     */
    private void checkAmount() {
        String amount = et_amount.getText().toString();
        if (!StringUtil.isEmpty(amount)){
            if (amount.startsWith(".")){
                showTips("请输入正确金额");
                ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                setClickable(btn_putin, false);
            }else {
                BigDecimal bigDecimal = new BigDecimal(amount);
                // The range checks use this float. For example, "0.005" becomes 0.005f, which is
                // below 0.01f, so the tip appears and the button is disabled.
                float fAmount = bigDecimal.floatValue();

                // Text that parses to zero, such as "0" or "0.00", is handled like empty input and
                // shows no tip.
                if (fAmount == 0){
                    closeTips();
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                    setClickable(btn_putin, false);
                }else if (fAmount < 0.01f){
                    showTips("单个红包金额不可低于0.01元");
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                    setClickable(btn_putin, false);
                }else if (fAmount > maxLimitMoney){
                    showTips("单个红包金额不可超过" + maxLimitMoney + "元");
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                    setClickable(btn_putin, false);
                }else {
                    closeTips();
                    ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                    setClickable(btn_putin, true);
                }

                // Rounding is half-up to two places: "12.345" shows ￥12.35 and "5" shows ￥5.00. An
                // input of "0.005" is rejected above but still shows ￥0.01.
                if (fAmount > 0){
                    bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
                    tv_amount.setText("￥" + bigDecimal);
                }else {
                    // A negative value such as "-1" is rejected by the 0.01 check and shows ￥0.00
                    // here.
                    tv_amount.setText("￥0.00");
                }
            }
        }else {
            closeTips();
            ll_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
            setClickable(btn_putin, false);
            tv_amount.setText("￥0.00");
        }
    }

    private void requestInfo() {
        // Hiding the keyboard first keeps it from covering the progress dialog and the following
        // screen.
        KeyboardUtils.hideKeyboard(SendSingleEnvelopesActivity.this);

        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... pars) {
                // If the message is left blank, the field's hint text is sent as the summary.
                String summary = et_message.getText().toString().trim();
                if (summary == null || summary.length() <= 0) {
                    summary = et_message.getHint().toString().toString();
                }
                // The receiver id comes from the Intent extra under ConstantUtil.R_TargetId, which
                // whoever started this activity must set.
                String receiveUserid = getIntent().getStringExtra(ConstantUtil.R_TargetId);
                // substring(1) removes the leading "￥", so the server gets the rounded text (for
                // "12.345" typed, "12.35") rather than the raw input.
                return ReqApi.sendSinglePeak(staticToken, tv_amount.getText().toString().substring(1), summary, receiveUserid);
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                // A null result, or an object of another type, is reported as a failure to reach
                // the server.
                if (result != null && result instanceof SendSingleEnvelopesVO) {
                    SendSingleEnvelopesVO temp = (SendSingleEnvelopesVO) result;
                    if (temp.isSuc()) {
                        //判断是否需要输入支付密码
                        if ("1".equals(temp.isVailPwd)) {//支付密码可用
                            // The raw et_amount text is passed on here, not the rounded tv_amount
                            // text. The last argument is true when the payment password can be
                            // used.
                            jumpPayTypeActivity(temp, et_message.getText().toString().trim(), et_amount.getText().toString().trim(), ConstantUtil.ENVELOPES_TYPE_single, true);
                        } else {
                            if ("1".equals(temp.bSetPwd)) {//设置支付密码
                                // Only SettingPswdActivity is opened on this branch; the payment
                                // does not go on from here.
                                Intent intent = new Intent(SendSingleEnvelopesActivity.this, SettingPswdActivity.class);
                                startActivity(intent);
                            } else {
                                jumpPayTypeActivity(temp, et_message.getText().toString().trim(), et_amount.getText().toString().trim(), ConstantUtil.ENVELOPES_TYPE_single, false);
                            }
                        }
                    } else {
                        // respmsg is the server's message, shown as it is.
                        Toast.makeText(SendSingleEnvelopesActivity.this, temp.respmsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SendSingleEnvelopesActivity.this, "连接服务器失败", Toast.LENGTH_LONG).show();
                }
            }
        }, new CommonProgressDialog(this));
        TaskUtils.excuteAsyncTask(task);
    }

    private void showTips(String tips){
        // The tip stays visible until a later checkAmount reaches a branch that calls closeTips.
        pop_message.setText(tips);
        pop_message.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }

    private void closeTips(){
        pop_message.setText("");
        // INVISIBLE keeps the banner's space in the layout, so showing and hiding it does not
        // shift the other views.
        pop_message.setVisibility(View.INVISIBLE);
    }
}
