/*
 * Shows the user's service status (expiry date, remaining days, points, used storage) and lets
 * them pick or type a tip amount, then pays it through the Alipay SDK. On create, a pre-draw
 * listener sizes the Alipay icons and calls getDataJson with an empty string to load the status.
 * play checks the expiry date, sendJson asks the server for an order string, and sendPay runs
 * PayTask on a worker thread. The result goes to handler, which on status 9000 calls getDataJson
 * with it to report the payment and refresh the status. The booleen array, shared with
 * AwardMoneyAdapter, marks the selected grid amount.
 */
package com.alvino.alipay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.adapter.AwardMoneyAdapter;
import com.alvino.content.WebActivity;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.utils.Cfg;
import com.alvino.utils.MyDialogTool;
import com.meltario.im.alipay.PayResult;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 打赏支付界面
 */
public class AwardMoneyPlayActivity extends BaseActivity implements AwardMoneyAdapter.MoneySelectListener, View.OnClickListener {

    /**
     * Tags the message posted from the payment thread so handler can tell it apart from other
     * messages.
     */
    private static final int SDK_PAY_FLAG = 1;// 支付宝

    private TextView expiration_time;

    private TextView last_time;

    private TextView play_integral;

    private EditText edit_money;

    private TextView textTitle;

    private TextView play_about;

    private SimpleDateFormat formatter;

    /**
     * One flag per grid amount, read by the adapter; index 1 starts selected, matching
     * gridCurrentPosition, and changes show only after notifyDataSetChanged.
     */
    private boolean[] booleen = new boolean[]{false, true, false, false, false, false};
    private AwardMoneyAdapter adapter;
    private RelativeLayout text_money_layout;
    private TextView text_money, day_layotu, size_play, alipay_uploadfile_size, text_endtime;
    private ImageView image_alipay1, image_alipay2, image_alipay3;

    /**
     * Filled from the server response and shown by setData; use_data must parse as an integer
     * there.
     */
    private String rtime;
    private String end_time;
    private String integral;
    private String remaining;
    private String use_data;
    private int gridCurrentPosition = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exceptional_play);
        initView();
        getWidthHeight(text_endtime);
    }

    /**
     * 按textView测得的高度设置支付宝图标的大小，然后获取服务器数据
     */
    private void getWidthHeight(final TextView textView) {
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // onPreDraw can fire on every frame, so the listener removes itself to size the
                // icons and request data only once.
                textView.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = textView.getMeasuredHeight();
                if (height > 0) {
                    // A measured height of 48 gives 47 by 47 icons; a zero height keeps the
                    // layout's sizes, but the data request still runs.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(height - 1, height - 1);
                    image_alipay1.setLayoutParams(params);
                    image_alipay2.setLayoutParams(params);
                    image_alipay3.setLayoutParams(params);
                }
                getDataJson("");
                return true;
            }
        });
    }

    private void initView() {

        day_layotu = (TextView) findViewById(R.id.day_play);
        size_play = (TextView) findViewById(R.id.size_play);
        text_money_layout = (RelativeLayout) findViewById(R.id.text_money_layout);
        textTitle = (TextView) findViewById(R.id.textTitleName);
        expiration_time = (TextView) findViewById(R.id.play_time);
        last_time = (TextView) findViewById(R.id.play_time1);
        play_integral = (TextView) findViewById(R.id.play_integral);
        play_about = (TextView) findViewById(R.id.play_about);
        text_money = (TextView) findViewById(R.id.text_money);
        text_endtime = (TextView) findViewById(R.id.text_endtime);

        image_alipay1 = (ImageView) findViewById(R.id.image_alipay1);
        image_alipay2 = (ImageView) findViewById(R.id.image_alipay2);
        image_alipay3 = (ImageView) findViewById(R.id.image_alipay3);
        findViewById(R.id.play_about_more).setOnClickListener(this);

        alipay_uploadfile_size = (TextView) findViewById(R.id.alipay_uploadfile_size);

        edit_money = (EditText) findViewById(R.id.edit_money);
        GridView select_money = (GridView) findViewById(R.id.select_money);
        Button play_btn = (Button) findViewById(R.id.play_btn);
        // The adapter gets the shared flag array and this activity as its MoneySelectListener.
        adapter = new AwardMoneyAdapter(this, booleen, this);
        select_money.setAdapter(adapter);

        text_money_layout.setOnClickListener(this);
        play_btn.setOnClickListener(this);
        setAboutText();
    }

    /**
     * 设置文字
     */
    private void setAboutText() {
        textTitle.setText("打赏示例云");
        play_about.setText(getString(R.string.play_aboput));
        // play parses the displayed expiry text with this pattern, so end_time from the server
        // must match it for the date check to work.
        formatter = new SimpleDateFormat("yyyy年MM月dd日");
    }

    /**
     * 获取服务器数据；string非空时提交支付结果
     */
    private void getDataJson(String string) {

        RequestParams params = new RequestParams();
        String url;
        // string must not be null; empty loads the status with flag 9, while a payment result is
        // sent as receipt_data with flag 2. Both carry the stored eid.
        if (string.isEmpty()) {
            params.put("flag", "9");
            url = "/app/app_store/a/get_pic.php";
        } else {
            params.put("flag", "2");
            params.put("receipt_data", string);
            url = "/app/app_store/a/appstore.php";

        }
        params.put("eid", Cfg.loadStr(this, "eid", ""));

        RequestPost_Reg(url, params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Log.i("Alipay_getJson", responseObj.toString());
                JSONObject object = JSON.parseObject(responseObj.toString());
                // An OK state reads the fields from the nested data object, ERROR stops without
                // updating, and a response with no state reads them from the top level. Any other
                // state value updates nothing but still redraws the old values.
                if (object.containsKey("state") && object.getString("state").equals("OK")) {
                    ShowToast("支付成功");
                    JSONObject obj = object.getJSONObject("data");
                    rtime = obj.getString("rtime");
                    end_time = obj.getString("end_time");//到期时间
                    integral = obj.getString("integral");//积分
                    remaining = obj.getString("remaining");
                    use_data = obj.getString("use_data");
                } else if (object.containsKey("state") && object.getString("state").equals("ERROR")) {
                    ShowToast("支付失败");
                    return;
                } else if (!object.containsKey("state")) {
                    rtime = object.getString("rtime");
                    end_time = object.getString("end_time");//到期时间
                    integral = object.getString("integral");//积分
                    remaining = object.getString("remaining");
                    use_data = object.getString("use_data");
                }
                setData();
            }

            @Override
            public void onFailure(Object reasonObj) {
            }
        }));
    }

    private void setData() {
        expiration_time.setText(end_time);
        last_time.setText(rtime);
        play_integral.setText(integral);
        day_layotu.setText(remaining);

        // parseInt throws if use_data is null or not an integer. Values of 1024 and above take the
        // first branch, so the second handles 1 to 1023, and zero or negative values show "0".
        int size = Integer.parseInt(use_data);
        if (size >= 1024) {
            // For example, 1536 / 1024 = 1.5 is shown as "1.50" with the larger unit string.
            DecimalFormat df2 = new DecimalFormat("###.00");     //保留2位小数
            double c = Double.parseDouble(use_data) / 1024;
            size_play.setText(String.valueOf(df2.format(c)));
            alipay_uploadfile_size.setText(R.string.alipay_end_uploadfile_g);
        } else if (size > 0 && size < 1204) {
            size_play.setText(use_data);
            alipay_uploadfile_size.setText(R.string.alipay_end_uploadfile_m);

        } else {
            size_play.setText("0");
            alipay_uploadfile_size.setText(R.string.alipay_end_uploadfile_m);
        }
    }

    /**
     * 支付需要的订单和使用的签名
     **/
    private void sendPay(final String orderInfo) {
        // pay blocks until the payment flow ends, so it runs off the main thread, and the result
        // is handed to handler for the UI work.
        Runnable run = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AwardMoneyPlayActivity.this);
                String result = alipay.pay(orderInfo, true);

                Message msg = handler.obtainMessage();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread thread = new Thread(run);
        thread.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * views and show toasts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult splits the raw SDK result string into a status code and result
                    // info.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 支付成功
                        getDataJson(resultInfo);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ShowToast("支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ShowToast("取消支付");
                        } else {
                            ShowToast("支付失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onMoneyItemClick(int lastPosition, int position, String money_string) {
        // Picking a grid amount leaves custom entry mode.
        if (edit_money.getVisibility() == View.VISIBLE) {
            edit_money.setVisibility(View.GONE);
            text_money_layout.setVisibility(View.VISIBLE);
        }
        text_money.setText(money_string.substring(0, money_string.length() - 1));
        // This runs only when a different cell is picked: it selects that cell and clears every
        // other flag, so exactly one stays true. Tapping the selected cell changes nothing.
        if (!booleen[position]) {
            gridCurrentPosition = position;
            booleen[position] = true;
            for (int i = 0; i < booleen.length; i++) {
                if (i == position) {
                    continue;
                } else {
                    booleen[i] = false;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_money_layout:
                // Switches to edit mode prefilled with the current amount, moves the cursor to the
                // end and shows the keyboard.
                text_money_layout.setVisibility(View.GONE);
                edit_money.setVisibility(View.VISIBLE);
                edit_money.setText(text_money.getText().toString());
                edit_money.setFocusable(true);

                edit_money.requestFocus();                                          // 获取焦点
                edit_money.setSelection(edit_money.getText().length());// 将光标移至文字末尾
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//弹出输入法
                break;
            case R.id.play_btn:
                // In edit mode the typed amount is checked first: "5" shows the minimum-amount
                // dialog, empty shows the empty dialog, and "20" is copied into text_money, which
                // sendJson reads. Non-numeric or out-of-int-range text makes parseInt throw
                // NumberFormatException.
                if (edit_money.getVisibility() == View.VISIBLE) {
                    String edit = edit_money.getText().toString();
                    if (!edit.isEmpty() && Integer.parseInt(edit) < 10) {
                        showDialog(getString(R.string.alipay_play_edit_money));
                    } else if (!edit.isEmpty()) {
                        text_money_layout.setVisibility(View.VISIBLE);
                        edit_money.setVisibility(View.GONE);
                        text_money.setText(edit);
                        play();
                    } else if (edit.isEmpty()) {
                        showDialog(getString(R.string.alipay_play_edit_money_empty));
                    }
                } else {
                    play();
                }


                break;

            case R.id.play_about_more:
                // The page address is the stored host followed by a path from string resources.
                String url = Cfg.loadStr(getApplicationContext(), "host", "") + getString(R.string.alipay_play_about_more_remind);
                startActivity(new Intent(this, WebActivity.class).putExtra("url",
                        url).putExtra("aid", "00000001"));
                break;
        }


    }

    /**
     * 支付宝支付
     */

    public void play() {
        // curDate is now plus six months, and days is that date minus the displayed expiry,
        // truncated to whole days. An expiry seven months away gives about -30, so the
        // confirmation dialog appears; one month away gives about 150, so payment starts at once.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);//把当前时间赋给日历
        calendar.add(Calendar.MONTH, 6);  //设置为6个月后
        curDate = calendar.getTime(); //得到6个月后的时间
        // Non-lenient parsing rejects out-of-range dates such as month 13 instead of rolling them
        // over. On a parse failure date1 stays null and days stays 0, which also shows the dialog.
        formatter.setLenient(false);

        Date date1 = null;
        try {
            date1 = formatter.parse(expiration_time.getText().toString().trim());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        long days = 0;
        if (date1 != null) {
            days = (curDate.getTime() - date1.getTime()) / (1000 * 60 * 60 * 24);
        }

        //相减得到毫秒数，除以86400000（24* 60 * 60 * 1000）后即为天数
        if (days <= 0) {//到期时间不早于6个月后，先提示确认
            // Only the cancel callback goes on to sendJson; the confirm callback closes the dialog
            // without paying.
            MyDialogTool.showCustomDialog(this, getString(R.string.alipay_activity_notify),
                    "取消", "继续打赏", new MyDialogTool.DialogCallBack() {
                        @Override
                        public void setOnConfrimListener() {

                        }

                        @Override
                        public void setOnCancelListener() {
                            sendJson();
                        }
                    });


        } else {
            sendJson();
        }
    }

    /**
     * Requests an order for the amount in text_money, which holds either a grid amount or a
     * validated typed amount.
     */
    private void sendJson() {
        RequestParams params = new RequestParams();
        params.put("subject", "打赏示例云服务");
        params.put("title", "打赏示例云");
        params.put("money", text_money.getText().toString());
        params.put("describe", "打赏示例云服务描述");

        RequestPost_Reg("/app/app_store/a/Alipay.php", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object responseObj) {
                Log.i("Alipay_success", responseObj.toString());
                // The response is passed unchanged to sendPay as the complete order string.
                sendPay((String) responseObj);
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed order request is only logged, and the user sees no message.
                Log.e("Alipay_erro", reasonObj.toString());

            }
        }));
    }

    private void showDialog(String string) {
        MyDialogTool.showSigleDialog(this, string,
                false, new MyDialogTool.DialogCallBack() {
                    @Override
                    public void setOnConfrimListener() {
                        // Confirming leaves edit mode and resets the amount to the
                        // alipay_play_money_num10 text. The selection moves from
                        // gridCurrentPosition to cell 0, so the grid highlight follows. Cancelling
                        // leaves edit mode open.
                        text_money_layout.setVisibility(View.VISIBLE);
                        edit_money.setVisibility(View.GONE);
                        text_money.setText(getString(R.string.alipay_play_money_num10));
                        booleen[gridCurrentPosition] = false;
                        booleen[0] = true;
                        gridCurrentPosition = 0;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void setOnCancelListener() {
                    }
                });

    }

}
