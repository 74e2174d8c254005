/*
 * Screen for choosing a tip amount, paying it through the Alipay SDK and showing account figures
 * (rtime, integral and used space). On create it asks the server for the account figures. The pay
 * button posts the chosen amount to the server, which returns an order string; sendPay runs the
 * blocking PayTask on a worker thread and hands the result to the handler on the main thread. On
 * status 9000 the result text goes back to the server through getDataJson, and each reply
 * refreshes the figures through setData.
 */
package com.alvino.ui.alipay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.adapter.AwardMoneyAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.WebActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.meltario.im.alipay.PayResult;

import java.text.DecimalFormat;

public class AwardMoneyPlayActivity extends BaseActivity implements View.OnClickListener {

	private static final int SDK_PAY_FLAG = 1;

	private TextView size_play, textTitle, last_time, play_integral, play_about, alipay_uploadfile_size;

	/**
	 * One flag per amount cell with index 0 selected at start; the same array is handed to
	 * AwardMoneyAdapter, so changes here show after notifyDataSetChanged.
	 */
	private boolean booleen[] = { true, false, false, false, false, false };
	private String award_money = "100";
	private String rtime, integral, use_data;

	private AwardMoneyAdapter adapter;// 金额选择适配器

	/**
	 * Created during field setup on the main thread, so handleMessage runs there and may touch
	 * views with the pay result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:// 支付宝支付结果
			{
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {

					// A non-empty result text makes getDataJson take its receipt-submitting
					// branch.
					getDataJson(resultInfo);
				}

				else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {

						ShowToast("支付结果确认中");

					} else if (TextUtils.equals(resultStatus, "6001"))// 用户取消
					{
						ShowToast("取消支付");
					} else {
						// 其他值判断为支付失败
						ShowToast("支付失败");
					}
				}
				break;
			}

			default:
				break;
			}
		};
	};

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the selected cell does nothing; any other tap stores its amount with "元"
			// removed, for example "50元" becomes "50", and clears every other flag. Positions must
			// stay below 6.
			if (booleen[position] == false) {
				award_money = adapter.getItem(position).replace("元", "");
				booleen[position] = true;
				for (int i = 0; i < booleen.length; i++) {
					if (i != position) {
						booleen[i] = false;
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exceptional_play);
		initView();
		// An empty string requests account figures only, with no payment receipt.
		getDataJson("");
	}

	private void initView() {
		size_play = (TextView) findViewById(R.id.size_play);// 空间大小
		textTitle = (TextView) findViewById(R.id.textTitleName);// 标题
		last_time = (TextView) findViewById(R.id.play_time1);
		play_integral = (TextView) findViewById(R.id.play_integral);
		play_about = (TextView) findViewById(R.id.play_about);
		alipay_uploadfile_size = (TextView) findViewById(R.id.alipay_uploadfile_size);

		findViewById(R.id.play_about_more).setOnClickListener(this);
		findViewById(R.id.play_btn).setOnClickListener(this);
		
		GridView select_money = (GridView) findViewById(R.id.select_money);
		adapter = new AwardMoneyAdapter(this, booleen);
		select_money.setOnItemClickListener(onItemClickListener);
		select_money.setAdapter(adapter);

		textTitle.setText("打赏高速波");
		play_about.setText(getString(R.string.play_aboput));
	}

	/**
	 * 获取账户信息，传入支付结果时提交并解析服务器返回结果
	 */
	private void getDataJson(String receiptData) {

		RequestParams params = new RequestParams();
		String url;
		// receiptData must not be null. Empty sends flag 9 to get_pic.php; anything else sends
		// flag 2 with the receipt to appstore.php. Both send the saved eid.
		if (receiptData.isEmpty()) {
			params.put("flag", "9");
			url = "/app/app_store/a/get_pic.php";
		} else {
			params.put("flag", "2");
			params.put("receipt_data", receiptData);
			url = "/app/app_store/a/appstore.php";
		}
		params.put("eid", Cfg.loadStr(this, "eid", ""));
		RequestPost_Reg(url, params, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				LogUtil.i("Alipay_getJson", responseObj.toString());
				JSONObject object = JSON.parseObject(responseObj.toString());
				// Three reply shapes are handled: state OK reads the figures from data, state
				// ERROR stops without refreshing, and a missing state reads them from the top
				// level. Any other state value keeps the old fields and still calls setData.
				if (object.containsKey("state") && object.getString("state").equals("OK")) {
					ShowToast("支付成功");
					JSONObject obj = object.getJSONObject("data");
					rtime = obj.getString("rtime");
					integral = obj.getString("integral");
					use_data = obj.getString("use_data");

				} else if (object.containsKey("state") && object.getString("state").equals("ERROR")) {
					ShowToast("支付失败");
					return;
				} else {
					if (!object.containsKey("state")) {
						rtime = object.getString("rtime");
						integral = object.getString("integral");
						use_data = object.getString("use_data");
					}
				}
				setData();
			}

			@Override
			public void onFailure(Object reasonObj) {

			}
		}));
	}

	private void setData() {
		last_time.setText(rtime);
		play_integral.setText(integral);
		// use_data must parse as an int; null or non-numeric text throws here.
		int size = Integer.parseInt(use_data);
		// 1024 and above is divided by 1024 and formatted, for example 1536 gives 1.5 and shows
		// "1.50" with the G label. Since those values are caught first, the next branch in effect
		// covers 1 to 1023 and shows the raw value with the M label. Zero or negative values show
		// "0".
		if (size >= 1024) {
			DecimalFormat df2 = new DecimalFormat("###.00");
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
	 * 进入支付宝支付界面
	 */
	private void sendPay(final String orderInfo) {

		Runnable run = new Runnable() {
			@Override
			public void run() {
				// pay blocks until the payment flow ends, which is why it runs on this worker
				// thread rather than the main thread.
				PayTask alipay = new PayTask(AwardMoneyPlayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);
				Message msg = handler.obtainMessage();
				// 1 equals SDK_PAY_FLAG, the only case the handler acts on.
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};
		Thread thread = new Thread(run);
		thread.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.play_about_more:
			// The page address is the saved host followed by a string resource; an unset host
			// leaves only the resource text.
			String url = Cfg.loadStr(getApplicationContext(), "host", "") + getString(R.string.alipay_play_about_more_remind);
			startActivity(new Intent(this, WebActivity.class).putExtra("url", url).putExtra("aid", "00000001"));
			break;
		case R.id.play_btn:
			sendJson();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送支付请求
	 */
	private void sendJson() {
		RequestParams params = new RequestParams();// 传递数据集合类
		params.put("subject", "打赏高速波服务");// 用于显示在支付界面的商品标题
		params.put("title", "打赏高速波");// 商品标题
		// Sends the amount currently selected in the grid, "100" until the user picks another
		// cell.
		params.put("money", award_money);// 商品价格
		params.put("describe", "打赏高速波服务描述");// 商品描述
		RequestPost_Reg("/app/app_store/a/Alipay.php", params, new RequestDate(new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
				LogUtil.i("Alipay_success", responseObj.toString());
				// The response is used directly as the order string for the SDK; a non-String
				// response throws ClassCastException. Failures are only logged.
				sendPay((String) responseObj);

			}

			@Override
			public void onFailure(Object reasonObj) {
				LogUtil.e("Alipay_erro", reasonObj.toString());
			}
		}));

	}
}
