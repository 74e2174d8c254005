/*
 * Builds a group red-envelope request from a packet count, an amount and a message, in pin or
 * normal mode. In pin mode the amount field is the total; in normal mode it is the per-packet
 * amount. Watchers on both fields run checkNum and checkAmount, which set a shared tip line and
 * field borders and cache the results in NUMBER and AMOUNTMONEY (-1 when invalid).
 * checkForAllAmount refreshes the shown total, and checkForButton enables submit only when both
 * values are positive. Submitting sends the fields to the server, and the reply's password flags
 * choose the next screen.
 */
package com.meltario.im.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltario.im.R;
import com.meltario.im.util.BaseTextWatcher;
import com.meltario.im.util.ConstantUtil;
import com.meltario.im.util.DrawableUtils;
import com.meltario.im.util.KeyboardUtils;
import com.meltario.im.util.NumberUtils;
import com.meltario.im.util.ReqApi;
import com.meltario.im.util.StringUtil;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.SendSingleEnvelopesVO;
import com.meltario.im.widget.CommonProgressDialog;
import com.meltario.im.widget.NoUnderClickableSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Class : 创建群红包类（群普通红包/群拼手气红包）
 */
@TargetApi(9)
public class SendGroupEnvelopesActivity extends BaseSendActivity {
    // 群成员个数
    private int gNum;

    private Button btn_putin;
    private EditText et_peak_num;
    private EditText et_peak_amount;
    private TextView tv_peak_type, tv_amount_for_show, pop_message, tv_group_member_num, tv_peak_amount_icon;
    private EditText et_peak_message;
    private LinearLayout ll_peak_num_layout, ll_peak_amount_layout;
    /**
     * Last reply from requestInfo, stored even when it reports failure. getGroupEnvelopeModel
     * returns it, and it is null before any reply arrives.
     */
    private SendSingleEnvelopesVO temp;

    // 1,拼手气 ; 0,普通红包
    private int ENVELOPES_TYPE = ConstantUtil.ENVELOPES_TYPE_pin;

    /**
     * Clickable span on the second half of the tv_peak_type text. It flips ENVELOPES_TYPE between
     * pin and normal, redraws the text for the new mode, and then calls checkType. checkType
     * relies on the new type already being set.
     */
    private NoUnderClickableSpan peakTypeClick = new NoUnderClickableSpan() {

        @Override
        public void onClick(View widget) {
            if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_pin) {
                ENVELOPES_TYPE = ConstantUtil.ENVELOPES_TYPE_normal;
            } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_normal) {
                ENVELOPES_TYPE = ConstantUtil.ENVELOPES_TYPE_pin;
            }
            setPeakTypeStyle();
            checkType();
        }
    };

    // 红包个数
    private int NUMBER = -1;
    /**
     * Last result of checkAmount: the amount in yuan when valid, otherwise -1. Together with
     * NUMBER it decides whether submit is enabled.
     */
    private float AMOUNTMONEY = -1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_send_group_peak);
        pop_message = (TextView) findViewById(R.id.pop_message);

        ll_peak_num_layout = (LinearLayout) findViewById(R.id.ll_peak_num_layout);
        et_peak_num = (EditText) findViewById(R.id.et_peak_num);
        // Only the digits 0-9 can be typed, so the count cannot carry a sign or a decimal point.
        et_peak_num.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

        et_peak_num.setFocusable(true);
        et_peak_num.setFocusableInTouchMode(true);
        // Focus goes to the count field first, with the cursor placed at the end of any existing
        // text.
        et_peak_num.requestFocus();

        et_peak_num.setSelection(et_peak_num.getText().length());

        tv_group_member_num = (TextView) findViewById(R.id.tv_group_member_num);

        ll_peak_amount_layout = (LinearLayout) findViewById(R.id.ll_peak_amount_layout);

        tv_peak_amount_icon = (TextView) findViewById(R.id.tv_peak_amount_icon);

        et_peak_amount = (EditText) findViewById(R.id.et_peak_amount);
        tv_peak_type = (TextView) findViewById(R.id.tv_peak_type);
        et_peak_message = (EditText) findViewById(R.id.et_peak_message);
        tv_amount_for_show = (TextView) findViewById(R.id.tv_amount_for_show);
        btn_putin = (Button) findViewById(R.id.btn_putin);

        // Falls back to 100 when the caller passed no member count. The value is only displayed
        // and plays no part in validation.
        gNum = getIntent().getIntExtra("group_num", 100);

        setDefaultView();

        setOnClickListener();
    }

    private void setDefaultView() {
        pop_message.setVisibility(View.INVISIBLE);
        // mutate() gives this view its own drawable state, so the alpha of 80 (out of 255) does
        // not change other views that share the background.
        pop_message.getBackground().mutate().setAlpha(80);
        tv_group_member_num.setText("本群共" + gNum + "人");
        setPeakTypeStyle();
        tv_amount_for_show.setText("￥0.00");
        // Submit starts disabled; only checkForButton enables it.
        setClickable(btn_putin, false);
    }

    private void setPeakTypeStyle() {
        String peak_type_msg = "";
        if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_pin) {
            DrawableUtils.setDrawableRight(getResources().getDrawable(R.drawable._ic_pin), tv_peak_amount_icon);
            tv_peak_amount_icon.setText("总金额");
            peak_type_msg = "当前为拼手气红包，改为普通红包";
        } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_normal) {
            DrawableUtils.setDrawableRight(null, tv_peak_amount_icon);
            tv_peak_amount_icon.setText("单个金额");
            peak_type_msg = "当前为普通红包，改为拼手气红包";
        }
        // The clickable part starts right after the full-width comma. In 当前为拼手气红包，改为普通红包 the comma
        // is at index 8, so the span covers index 9 to the end. With an unknown type the message
        // is empty, indexOf gives -1, index is 0, and the text is left as it was.
        int index = peak_type_msg.indexOf("，") + 1;
        if (index >= 1) {
            SpannableString spannableString = new SpannableString(peak_type_msg);
            spannableString.setSpan(peakTypeClick, index, peak_type_msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), index,
                    peak_type_msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_peak_type.setText(spannableString);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            tv_peak_type.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    // 获取返回的总金额
    public double getTotalMoney() {
        // Pin mode returns the amount field as entered, or 0 when it is empty. Normal mode
        // multiplies the per-packet amount by the count and passes the product through
        // formatDouble2; for example, 1.5 and 3 give 4.5.
        double d = 0;
        if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_pin) {
            d = TextUtils.isEmpty(et_peak_amount.getText().toString().trim()) ? 0
                    : NumberUtils.str2Double(et_peak_amount.getText().toString().trim());
        } else {
            // 单个金额
            double preMoney = NumberUtils.str2Double(et_peak_amount.getText().toString().trim());
            // 红包个数
            double num = NumberUtils.str2Double(et_peak_num.getText().toString().trim());

            d = NumberUtils.formatDouble2(preMoney * num);
        }
        return d;
    }

    public SendSingleEnvelopesVO getGroupEnvelopeModel() {
        return temp;
    }

    /**
     * 设置点击监听
     */
    private void setOnClickListener() {
        et_peak_num.addTextChangedListener(new BaseTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // The count is checked first, and the amount is rechecked only for a valid count
                // because the normal-mode limit multiplies by it. When the count is invalid,
                // AMOUNTMONEY keeps its old value, but a NUMBER of -1 still keeps submit disabled.
                NUMBER = checkNum();
                if (NUMBER > 0) {
                    AMOUNTMONEY = checkAmount();
                }
                checkForAllAmount();
                checkForButton();
            }
        });

        et_peak_amount.addTextChangedListener(new BaseTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Every amount change is revalidated against the current mode, including changes
                // written by checkType.
                AMOUNTMONEY = checkAmount();
                checkForAllAmount();
                checkForButton();
            }
        });

        btn_putin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestInfo();
            }
        });
    }

    /**
     * 请求接口
     */
    private void requestInfo() {
        KeyboardUtils.hideKeyboard(SendGroupEnvelopesActivity.this);
        NetProcessTask task = new NetProcessTask(SendGroupEnvelopesActivity.this, new INetCallbackImpl() {
            @Override
            public Object doInBackground(int reqCode, Object... params) {
                // Read inside the task and sent as the receiving target of the envelope.
                String receiveUserid = getIntent().getStringExtra("TargetId");

                // Count and amount are sent as raw text and only the message is trimmed.
                // ENVELOPES_TYPE tells the server how to read the amount.
                return ReqApi.sendGroupPeak(staticToken, et_peak_num.getText().toString(),
                        et_peak_amount.getText().toString(), et_peak_message.getText().toString().trim(),
                        ENVELOPES_TYPE, receiveUserid);
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                super.onPostExecute(reqCode, result);
                // A null result or one that is not a SendSingleEnvelopesVO is treated as a
                // connection failure and shown as a toast.
                if (result != null && result instanceof SendSingleEnvelopesVO) {
                    // Stored even when the reply is a failure, so getGroupEnvelopeModel always
                    // returns the latest reply.
                    temp = (SendSingleEnvelopesVO) result;
                    if (temp.isSuc()) {
                        // An isVailPwd of "1" opens the payment screen with the flag true.
                        // Otherwise, a bSetPwd of "1" sends the user to set a password first, and
                        // any other value opens the payment screen with the flag false.
                        if ("1".equals(temp.isVailPwd)) {
                            jumpPayTypeActivity(temp, et_peak_message.getText().toString().trim(),
                                    et_peak_amount.getText().toString().trim(), ENVELOPES_TYPE,
                                    et_peak_num.getText().toString().trim(), true);
                        } else {
                            if ("1".equals(temp.bSetPwd)) {
                                // 用户未设置密码
                                Intent intent = new Intent(SendGroupEnvelopesActivity.this, SettingPswdActivity.class);
                                startActivity(intent);
                            } else {
                                jumpPayTypeActivity(temp, et_peak_message.getText().toString().trim(),
                                        et_peak_amount.getText().toString().trim(), ENVELOPES_TYPE,
                                        et_peak_num.getText().toString().trim(), false);
                            }
                        }
                    } else {
                        Toast.makeText(SendGroupEnvelopesActivity.this, temp.respmsg, Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(SendGroupEnvelopesActivity.this, "连接服务器失败", Toast.LENGTH_LONG).show();
            }
        }, new CommonProgressDialog(SendGroupEnvelopesActivity.this));

        TaskUtils.excuteAsyncTask(task);
    }

    // 显示提示；
    private void showTips(String message) {
        // pop_message is a single shared tip line, so the most recent showTips or closeTips call
        // decides what is shown.
        pop_message.setText(message);
        pop_message.setVisibility(View.VISIBLE);
    }

    // 更新总金额展示的文字
    private void checkForAllAmount() {
        // Recomputes the shown total from the raw text, independent of NUMBER and AMOUNTMONEY, so
        // an amount over the limit still shows its total. Empty or unparsable input leaves NUM at
        // -1 or AMOUNT at 0, and the display shows ￥0.00.
        int NUM = -1;
        String str1 = et_peak_num.getText().toString();
        if (!StringUtil.isEmpty(str1)) {
            if (isNumber(str1)) {
                BigDecimal bd = new BigDecimal(str1);
                NUM = bd.intValue();
            }
        }

        float AMOUNT = 0;
        String str2 = et_peak_amount.getText().toString();
        if (!StringUtil.isEmpty(str2)) {
            // A leading dot is skipped here, leaving the amount at 0.
            if (!str2.startsWith(".")) {
                BigDecimal bd = new BigDecimal(str2);
                AMOUNT = bd.floatValue();
            }
        }

        if (NUM > 0 && AMOUNT > 0) {
            if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_pin) {
                // 拼手气
                BigDecimal zonggong = new BigDecimal(AMOUNT);
                // new BigDecimal(float) keeps the float's full binary expansion; for example, 0.1f
                // becomes 0.1000000014901161…. Scaling to two places with HALF_DOWN then gives
                // 0.10.
                zonggong = zonggong.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                tv_amount_for_show.setText("￥" + zonggong);
            } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_normal) {
                // 普通
                BigDecimal dange = new BigDecimal(AMOUNT);
                // The total is the per-packet amount times the count: 0.33 and 3 give about
                // 0.99000004, shown as ￥0.99.
                BigDecimal zonggong = dange.multiply(new BigDecimal(NUM));
                zonggong = zonggong.setScale(2, BigDecimal.ROUND_HALF_DOWN);
                tv_amount_for_show.setText("￥" + zonggong);
            }
        } else {
            tv_amount_for_show.setText("￥0.00");
        }
    }

    // 更新button的style
    private void checkForButton() {
        // The button is disabled first and re-enabled only when both cached values are positive,
        // so any empty or invalid field leaves it off.
        setClickable(btn_putin, false);
        if (NUMBER > 0 && AMOUNTMONEY > 0) {
            setClickable(btn_putin, true);
        }
    }

    //切换类型时红包金额小数点后的展示
    private void checkType() {
        // Runs right after the mode flip. Switching to pin copies the shown total, minus its
        // leading ￥, into the amount field; for example, normal mode with 0.50 × 4 shows ￥2.00,
        // and the field becomes 2.00.
        if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_pin) {
            String temp = tv_amount_for_show.getText().toString();
            String amountStr = temp.substring(1, temp.length());
            // setText fires the amount watcher, so the new value is validated under the new mode.
            et_peak_amount.setText(amountStr);
        } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_normal) {
            String amountStr = et_peak_amount.getText().toString();
            String numStr = et_peak_num.getText().toString();
            if (amountStr != null && !amountStr.isEmpty() && !amountStr.startsWith(".") && numStr != null
                    && !numStr.isEmpty()) {
                BigDecimal zonggong = new BigDecimal(amountStr);
                BigDecimal num = new BigDecimal(numStr);
                if (num.floatValue() > 0) {
                    // Switching to normal divides the total by the count to three places, then
                    // #.## trims the result to at most two: 10 and 3 give 3.333 and then 3.33,
                    // while 1 and 4 give 0.25. A zero count, an empty field or a leading dot
                    // leaves the amount unchanged.
                    BigDecimal dange = zonggong.divide(num, 3, BigDecimal.ROUND_HALF_DOWN);
                    DecimalFormat df = new DecimalFormat("#.##");
                    et_peak_amount.setText(df.format(dange));
                }
            }
        }
    }

    // 关闭提示
    private void closeTips() {
        // INVISIBLE keeps the tip's space in the layout, so the fields below do not shift.
        pop_message.setText("");
        pop_message.setVisibility(View.INVISIBLE);
    }

    // 检查红包个数提示
    private int checkNum() {
        // Returns 1 to 100 for a valid count and -1 otherwise. An empty field gives -1 without a
        // tip. A count of 0, a count over 100 or non-numeric text shows a tip and a stroked
        // border.
        int intValue = -1;
        String str = et_peak_num.getText().toString();
        if (StringUtil.isEmpty(str)) {
            closeTips();
            ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round);
        } else {
            if (isNumber(str)) {
                BigDecimal bd = new BigDecimal(str);
                intValue = bd.intValue();
                if (intValue == 0) {
                    showTips("至少需要设置1个红包");
                    intValue = -1;
                    ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                } else if (intValue > 100) {
                    showTips("一次最多可发100个红包");
                    intValue = -1;
                    ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                } else {
                    ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round);
                    closeTips();
                }
            } else {
                showTips("请输入正确个数");
                intValue = -1;
                ll_peak_num_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
            }
        }
        return intValue;
    }

    // 检查红包金额提示
    private float checkAmount() {
        // Returns the amount when valid and -1 otherwise. Empty text and a value of 0 clear the
        // tip without a message. A leading dot, a value under 0.01, or a total over maxLimitMoney
        // shows a tip and a stroked border.
        float floatValue = -1f;
        String str = et_peak_amount.getText().toString();
        if (StringUtil.isEmpty(str)) {
            closeTips();
            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
        } else {
            if (!str.startsWith(".")) {
                BigDecimal bd = new BigDecimal(str);
                floatValue = bd.floatValue();
                if (floatValue == 0) {
                    ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                    closeTips();
                    floatValue = -1f;
                } else if (floatValue < 0.01f) {
                    showTips("单个红包金额不可低于0.01元");
                    ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                    floatValue = -1f;
                } else {
                    // In pin mode the limit applies to the field itself, since the field holds the
                    // total.
                    if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_pin) {
                        if (floatValue > maxLimitMoney) {
                            showTips("红包总金额不可超过" + maxLimitMoney + "元");
                            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                            floatValue = -1f;
                        } else {
                            ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                            closeTips();
                        }
                    } else if (ENVELOPES_TYPE == ConstantUtil.ENVELOPES_TYPE_normal) {
                        String numStr = et_peak_num.getText().toString();
                        // With no count entered yet, the per-packet amount alone is held against
                        // the limit.
                        if (numStr == null || numStr.isEmpty()) {
                            if (floatValue > maxLimitMoney) {
                                showTips("红包总金额不可超过" + maxLimitMoney + "元");
                                ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                                floatValue = -1f;
                            } else {
                                closeTips();
                                ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                            }
                        } else {
                            float num = floatValueByString(numStr);
                            // With a count, the per-packet amount times the count is checked; for
                            // example, 3 packets of 100 compare 300 with the limit. A count that
                            // parses to 0 skips the check.
                            if (num != 0 && num*floatValue > maxLimitMoney) {
                                showTips("红包总金额不可超过" + maxLimitMoney + "元");
                                ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                                floatValue = -1f;
                            } else {
                                ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round);
                                closeTips();
                            }
                        }
                    } else {
                        // Any other type value marks the amount invalid.
                        floatValue = -1f;
                    }
                }
            } else {
                // Text starting with a dot, such as .5, gets a tip and is not parsed.
                showTips("请输入正确金额");
                ll_peak_amount_layout.setBackgroundResource(R.drawable._bg_white_round_stroke);
                floatValue = -1f;
            }
        }
        return floatValue;
    }
}
