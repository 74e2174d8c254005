/*
 * Shows the amount due for an outgoing red envelope and lets the user pay it from change balance,
 * a saved bank card, a new card or Alipay. onCreate reads the envelope VO, count, amount and type
 * from the intent and renders the total. getDefaultPayType then parses that rendered text back to
 * pick balance or Alipay, and setPayTypeView shows either a pay button or a six-box password row,
 * depending on the isVailPwd extra. Digits go into a hidden EditText whose watcher fills the boxes
 * and calls exePay on the sixth digit. payMFKJ submits the choice in the background; the response
 * finishes the screen with a result, opens the card or real-name screens, or starts the Alipay SDK
 * on a worker thread that reports back through mHandler.
 */
package com.meltario.im.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.meltario.im.R;
import com.meltario.im.alipay.PayResult;
import com.meltario.im.util.BaseTextWatcher;
import com.meltario.im.util.ConstantUtil;
import com.meltario.im.util.KeyboardUtils;
import com.meltario.im.util.ReqApi;
import com.meltario.im.util.TaskUtils;
import com.meltario.im.util.callback.INetCallbackImpl;
import com.meltario.im.util.task.NetProcessTask;
import com.meltario.im.vo.BaseResp;
import com.meltario.im.vo.PayResp;
import com.meltario.im.vo.SendSingleEnvelopesVO;
import com.meltario.im.widget.BasePayTypeCheckPopWindow;
import com.meltario.im.widget.CommonProgressDialog;
import com.meltario.im.widget.LimitDialog;
import com.meltario.im.widget.PswdErrorDialog;

import java.math.BigDecimal;

/**
 * 支付方式选择界面
 * 来自IM群发,单发  从我这过
 */
public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_exit;
    private LinearLayout layout_paytype;
    private TextView tv_redenvelope_name, tv_redenvelope_amount;
    private ImageView iv_paytype_icon;
    private TextView tv_paytype_name;
    private Button btn_pay;
    private LinearLayout layout_pswd;
    private TextView tv_pay_title;
    /**
     * Read once from the intent; when true, setPayTypeView replaces the pay button with the
     * password row, except for Alipay.
     */
    private boolean isVailPwd = false;
    /**
     * Created lazily by createMenuWindow and then reused, so the balance flag given to it is fixed
     * at first creation.
     */
    private BasePayTypeCheckPopWindow menuWindow;
    private SendSingleEnvelopesVO sendSingleEnvelopesVO;
    /**
     * Display boxes only, taken from layout_pswd's children; the typed digits live in et_default,
     * and these boxes just receive dot backgrounds.
     */
    private EditText[] tvArray = new EditText[6];
    private EditText et_default;
    private int payTypeTag;// 0:零钱；1：银行卡；2：支付宝；3：微信；4：添加银行卡
    private int envelopesType;
    /**
     * Parsed from intent strings; for the normal envelope type the amount is multiplied by the
     * count to get the total, for single and pin it is used as is.
     */
    private float envelopesNum, envelopesAmount;// 红包个数；红包金额
    private float balanceNum;// 零钱金额

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_pay_type);

        isVailPwd = getIntent().getBooleanExtra("isVailPwd", false);

        iv_exit = (ImageView) findViewById(R.id.iv_exit);
        tv_redenvelope_name = (TextView) findViewById(R.id.tv_redenvelope_name);
        tv_redenvelope_name.setText("示例红包");
        tv_redenvelope_amount = (TextView) findViewById(R.id.tv_redenvelope_amount);
        layout_paytype = (LinearLayout) findViewById(R.id.layout_paytype);
        iv_paytype_icon = (ImageView) findViewById(R.id.iv_paytype_icon);
        tv_paytype_name = (TextView) findViewById(R.id.tv_paytype_name);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        layout_pswd = (LinearLayout) findViewById(R.id.layout_pswd);
        tv_pay_title = (TextView) findViewById(R.id.tv_pay_title);
        // Requires layout_pswd's first six children to be EditTexts in display order; tapping any
        // box brings the keyboard back.
        for (int i = 0; i < tvArray.length; i++) {
            tvArray[i] = (EditText) layout_pswd.getChildAt(i);
            tvArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.showKeyboard(PayTypeActivity.this);
                }
            });
            tvArray[i].setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        tvArray[0].setInputType(InputType.TYPE_CLASS_NUMBER);
        et_default = (EditText) findViewById(R.id.et_default);
        et_default.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The "temp" extra must be present, since its balance is read immediately on the next
        // line.
        sendSingleEnvelopesVO = (SendSingleEnvelopesVO) getIntent().getSerializableExtra("temp");
        balanceNum = floatValueByString(sendSingleEnvelopesVO.balance);
        envelopesType = getIntent().getIntExtra("envelopestype", 0);
        envelopesNum = floatValueByString(getIntent().getStringExtra("number"));
        envelopesAmount = floatValueByString(getIntent().getStringExtra("amount"));

        if (envelopesType == ConstantUtil.ENVELOPES_TYPE_single) {
            tv_redenvelope_amount.setText("￥" + envelopesAmount);
        } else if (envelopesType == ConstantUtil.ENVELOPES_TYPE_pin) {
            tv_redenvelope_amount.setText("￥" + envelopesAmount);
        } else if (envelopesType == ConstantUtil.ENVELOPES_TYPE_normal) {
            // The float product is widened to double and rounded to two places; e.g. amount 1.5
            // and number 3 give 4.5, shown as "￥4.50". If the type matches none of the three
            // branches, the amount text keeps whatever the layout holds.
            BigDecimal zonggong = new BigDecimal(envelopesAmount * envelopesNum).setScale(2, BigDecimal.ROUND_HALF_DOWN);
            tv_redenvelope_amount.setText("￥" + zonggong);
        }

        if (isVailPwd) {
            tv_pay_title.setText("请输入支付密码");
        } else {
            tv_pay_title.setText("请支付");
        }
        // Must come after the amount text is set, because getDefaultPayType parses that text;
        // index 0 only matters for a saved card, which is never the default.
        setPayTypeView(getDefaultPayType(), 0);

        iv_exit.setOnClickListener(this);
        layout_paytype.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        layout_pswd.setOnClickListener(this);
        et_default.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // All six dots are cleared first, then the first s.length() boxes are redrawn, so
                // deleting a digit removes its dot.
                for (int i = 0; i < 6; i++) {
                    tvArray[i].setBackgroundResource(0);
                }
                if (s != null && s.length() > 0) {
                    for (int i = 0; i < s.length(); i++) {
                        tvArray[i].setBackgroundResource(R.drawable._point);
                    }
                    // In password mode there is no pay button, so reaching six digits is what
                    // submits the payment; clearing the text after a wrong password reruns this
                    // watcher and clears every dot.
                    if (s.length() == 6) {
                        exePay();// 执行支付方法
                        KeyboardUtils.hideKeyboard(PayTypeActivity.this);
                    }
                }
            }
        });
    }

    @SuppressLint("NewApi")
    private void setPayTypeView(int payType, int index) {
        // Reset so that only the saved-card branch supplies a card number; payMFKJ sends this tag
        // as bankCardNo, so every other type sends null.
        btn_pay.setTag(null);
        Drawable drawable1 = null;
        String payname = "";
        if (isVailPwd) {
            btn_pay.setVisibility(View.GONE);
            layout_pswd.setVisibility(View.VISIBLE);
            // 弹出输入密码的软键盘
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(PayTypeActivity.this);
                }
            }, 300);
        } else {
            btn_pay.setVisibility(View.VISIBLE);
            layout_pswd.setVisibility(View.GONE);
            KeyboardUtils.hideKeyboard(PayTypeActivity.this);
        }
        if (payType == ConstantUtil.PAY_TYPE_change) {
            drawable1 = getResources().getDrawable(R.drawable._ic_charge);
            payname = "零钱（余额 ￥ " + balanceNum + "）";
        } else if (payType == ConstantUtil.PAY_TYPE_WeChat) {
            drawable1 = getResources().getDrawable(R.drawable._ic_wx);
            payname = "微信支付";
        } else if (payType == ConstantUtil.PAY_TYPE_oldCard) {
            // index is the card's position in myBankcards as reported by the popup's click
            // listener.
            btn_pay.setTag(sendSingleEnvelopesVO.myBankcards.get(index).bankCardNo);
            // Ensures menuWindow exists before its getIcon is used for the bank icon.
            createMenuWindow();
            drawable1 = menuWindow.getIcon(sendSingleEnvelopesVO.myBankcards.get(index).bankNo);
            payname = sendSingleEnvelopesVO.myBankcards.get(index).bankName + sendSingleEnvelopesVO.myBankcards.get(index).bankCardNoDesc;
        } else if (payType == ConstantUtil.PAY_TYPE_newCard) {
            drawable1 = getResources().getDrawable(R.drawable._ic_card);
            payname = "添加银行卡支付";
        } else if (payType == ConstantUtil.PAY_TYPE_alipay) {
            drawable1 = getResources().getDrawable(R.drawable._ic_alipay);
            payname = "支付宝支付";
            // Alipay overrides the password mode: the button is shown and the password row hidden
            // even when isVailPwd is true.
            btn_pay.setVisibility(View.VISIBLE);
            layout_pswd.setVisibility(View.GONE);
        }
        iv_paytype_icon.setBackground(drawable1);
        tv_paytype_name.setText(payname);
    }

    private int getDefaultPayType() {
        // Drops the first character, the "￥" sign, and parses the rest; e.g. "￥4.50" gives 4.5,
        // which against a balance of 5.0 selects change.
        float payamountNum = floatValueByString(tv_redenvelope_amount.getText().toString()
                .substring(1, tv_redenvelope_amount.getText().toString().length()));
        // This first assignment is overwritten by both branches below.
        payTypeTag = ConstantUtil.PAY_TYPE_change;
        if (payamountNum <= balanceNum) {// 优先选择零钱
            payTypeTag = ConstantUtil.PAY_TYPE_change;
        } else {// 如果零钱不足，默认支付宝支付
            payTypeTag = ConstantUtil.PAY_TYPE_alipay;
        }
        return payTypeTag;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the stored fields.
        if (v == iv_exit) {
            finish();
        } else if (v == layout_paytype) {
            showPayTypeViewDialog();
        } else if (v == btn_pay) {
            exePay();
        }
    }

    private void exePay() {
        // Every type except WeChat submits through payMFKJ.
        if (payTypeTag == ConstantUtil.PAY_TYPE_WeChat) {// 微信支付
        } else if (payTypeTag == ConstantUtil.PAY_TYPE_alipay) {// 支付宝支付
            payMFKJ();
        } else {
            payMFKJ();
        }
    }

    /**
     * 向服务端提交支付
     */
    private void payMFKJ() {
        NetProcessTask task = new NetProcessTask(this, new INetCallbackImpl() {

            @Override
            public Object doInBackground(int reqCode, Object... params) {
                // Values are read at execution time, so a type or card chosen in the popup before
                // submission is what gets sent.
                int paytype = payTypeTag;
                String envelopeId = sendSingleEnvelopesVO.envelopeId;
                String bankCardNo = (String) btn_pay.getTag();
                return ReqApi.exePay(staticToken, paytype, envelopeId, bankCardNo, et_default.getText().toString());
            }

            @Override
            public void onPostExecute(int reqCode, Object result) {
                // A null or non-BaseResp result leaves the screen as it is, with no message.
                if (result != null && result instanceof BaseResp) {
                    PayResp temp = (PayResp) result;
                    if (temp.isSuc()) {
                        // A successful new-card request opens AddCardActivity with the returned
                        // real name when hasCompInfo is "1", otherwise RealNameActivity; an Alipay
                        // request hands paramStr to the SDK; any other type closes with RESULT_OK.
                        if (payTypeTag == ConstantUtil.PAY_TYPE_newCard) {// 添加银行卡
                            if (temp.hasCompInfo != null && temp.hasCompInfo.equals("1")) {
                                startActivity(new Intent(PayTypeActivity.this, AddCardActivity.class)
                                        .putExtra("realname", temp.realName));
                            } else {
                                startActivity(new Intent(PayTypeActivity.this, RealNameActivity.class));
                            }
                            finish();
                        } else if (payTypeTag == ConstantUtil.PAY_TYPE_alipay) {// 支付宝支付
                            alipay(temp.paramStr);
                        } else {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } else {
                        // R0012 shows the password error dialog and clears the input so the user
                        // can retype; R0015 shows a limit dialog with limitMoney and stays open;
                        // any other failure toasts respmsg and closes with RESULT_CANCELED.
                        if (temp.respstat != null && temp.respstat.equals("R0012")) {
                            PswdErrorDialog dialog = new PswdErrorDialog(PayTypeActivity.this);
                            dialog.show();
                            et_default.setText("");// 密码错误重置密码
                        } else if (temp.respstat != null && temp.respstat.equals("R0015")) {
                            LimitDialog dialog = new LimitDialog(context, temp.limitMoney);
                            dialog.show();
                        } else {
                            Toast.makeText(PayTypeActivity.this, temp.respmsg, Toast.LENGTH_LONG).show();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                }
            }
        }, new CommonProgressDialog(this));
        TaskUtils.excuteAsyncTask(task);
    }

    /**
     * 选择支付方式
     */
    private void showPayTypeViewDialog() {
        // The keyboard is hidden first so the popup is not covered by it.
        KeyboardUtils.hideKeyboard(PayTypeActivity.this);
        createMenuWindow();
        menuWindow.setOnClickListener(new BasePayTypeCheckPopWindow.OnClickListener() {
            @Override
            public void onClick(int paytype, int tag) {
                // payTypeTag is updated before the view, so the next exePay submits the newly
                // chosen type; tag is the card index used by the saved-card branch.
                payTypeTag = paytype;
                setPayTypeView(paytype, tag);
            }
        });
        // 显示窗口
        menuWindow.showAtLocation((View) PayTypeActivity.this.findViewById(R.id.layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void createMenuWindow() {
        boolean flag = false;
        // flag says whether the balance covers the total, using the same total rules as onCreate;
        // e.g. normal type with 3 × 1.5 = 4.5 against a balance of 5.0 gives true.
        if (envelopesType == ConstantUtil.ENVELOPES_TYPE_single) {
            flag = balanceNum >= envelopesAmount ? true : false;
        } else if (envelopesType == ConstantUtil.ENVELOPES_TYPE_pin) {
            flag = balanceNum >= envelopesAmount ? true : false;
        } else if (envelopesType == ConstantUtil.ENVELOPES_TYPE_normal) {
            flag = balanceNum >= envelopesNum * envelopesAmount ? true : false;
        }
        if (menuWindow == null) {
            menuWindow = new BasePayTypeCheckPopWindow(PayTypeActivity.this, sendSingleEnvelopesVO, balanceNum + "", flag);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity itself.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press dismisses the popup if it is showing and then falls through to super; any
        // other key finishes the activity before super is called.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (menuWindow != null && menuWindow.isShowing()) {
                menuWindow.dismiss();
            }
        } else {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // msg.obj is the raw string returned by PayTask.pay, parsed by PayResult to
                    // get the status.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        setResult(Activity.RESULT_OK);
                        // Only this status closes the screen; on any other status the activity
                        // stays open so the user can retry or pick another method.
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayTypeActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PayTypeActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on a new thread, and its result
     * is posted to mHandler, which was created with the activity on the main thread, so the toasts
     * and finish happen there.
     */
    public void alipay(final String paramStr) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayTypeActivity.this);
                String result = alipay.pay(paramStr, true);

                Message msg = new Message();
                // SDK_PAY_FLAG is the only what value handleMessage acts on.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
