/*
 * First step of password recovery. One button requests a verification code (flag 1) for the
 * entered phone and starts a countdown on that button. The next button sends the phone and the
 * typed code (flag 2) to the same findpass.php endpoint. A state-1 answer opens
 * FindNewpassActivity with the phone. The phone is kept in a field so both callbacks can pass it
 * on.
 */
package com.alvino.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyCountDownTimer;
import com.alvino.utils.MyDialogTool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码界面
 * 
 * 
 */
public class FindPassActivity extends BaseActivity implements View.OnClickListener {
	private TextView toptext;
	private EditText usermodile, captcha;
	private TextView restart, buttonsend;
	private MyCountDownTimer timer;
	/**
	 * Set only just before the flag-2 request, because getJson reads the code from this field
	 * rather than from a parameter.
	 */
	private String code = "";

	private String usermobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass);
		toptext = (TextView) findViewById(R.id.textTitleName);
		toptext.setText(getString(R.string.login_findpass));
		usermodile = (EditText) findViewById(R.id.et_find_modile);
		captcha = (EditText) findViewById(R.id.et_find_captcha);

		restart = (TextView) findViewById(R.id.btn_find_restart);
		restart.setOnClickListener(this);
		// Runs 60 seconds in 1-second ticks, driving the resend view.
		timer = new MyCountDownTimer(60000, 1000, restart);
		buttonsend = (TextView) findViewById(R.id.textTitleRight2);
		buttonsend.setText(R.string.text_next);

		buttonsend.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		// Read on every click, before the switch, so both branches and the later callbacks use the
		// current text.
		usermobile = usermodile.getText().toString().trim();
		switch (arg0.getId()) {
		case R.id.btn_find_restart:
			if (TextUtils.isEmpty(usermobile)) {
				Toast.makeText(this, this.getString(R.string.err_msg1),
						Toast.LENGTH_LONG).show();
				break;
			}

			// The number must be exactly 11 characters; a 10-character entry shows err_msg2 and
			// sends nothing.
			if (usermobile.length() != 11) {
				Toast.makeText(this, this.getString(R.string.err_msg2),
						Toast.LENGTH_LONG).show();
				break;
			}
			// The countdown starts and the view stops taking clicks before the request goes out,
			// so repeated taps do not send more code requests meanwhile.
			timer.start();
			restart.setClickable(false);
			getJson(usermobile,"1",callBack);
			break;
		case R.id.textTitleRight2:
			String mCode = captcha.getText().toString().trim();
			if (TextUtils.isEmpty(usermobile)) {
				Toast.makeText(this, this.getString(R.string.err_msg1),
						Toast.LENGTH_LONG).show();
				break;
			}

			if (usermobile.length() != 11) {
				Toast.makeText(this, this.getString(R.string.err_msg2),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (!isUsermobile(usermobile)) {
				Toast.makeText(this, this.getString(R.string.err_msg3),
						Toast.LENGTH_LONG).show();
				break;
			}
			if (TextUtils.isEmpty(mCode)) {
				Toast.makeText(this, this.getString(R.string.err_msg10),
						Toast.LENGTH_LONG).show();
				break;
			}
			// Stored before getJson, which adds this field as the code parameter.
			code = mCode;
			DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
			getJson(usermobile,"2",callBack2);
			break;
		default:
			break;
		}
	}
	RequestListener callBack = new RequestListener() {

        @Override
        public void onSuccess(Object responseObj) {         
        	// No progress dialog accompanies this request, so none is dismissed here. States 0 and
        	// 1 only show a toast.
        	String state=JSON.parseObject(responseObj.toString()).getString("state");
        	if (state.equals("0")) {
        		Toast.makeText(FindPassActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
			}else if (state.equals("1")) {
				Toast.makeText(FindPassActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
			}else if (state.equals("2")) {
				// State 2 shows the err_unuser dialog. Its cancel callback opens RegMsgActivity
				// with the phone and finishes this screen, while its confirm callback does
				// nothing.
				MyDialogTool.showCustomDialog(FindPassActivity.this, FindPassActivity.this.getString(R.string.err_unuser), FindPassActivity.this.getString(R.string.text_cancel), "立即注册", new MyDialogTool.DialogCallBack() {
					
					@Override
					public void setOnConfrimListener() {
											
					}
					
					@Override
					public void setOnCancelListener() {
						Intent intent=new Intent(FindPassActivity.this, RegMsgActivity.class);
						intent.putExtra("phone", usermobile);
						FindPassActivity.this.startActivity(intent);
						AppManager.getAppManager().finishActivity(FindPassActivity.this);
					}
				});
				
			}
        }

        @Override
        public void onFailure(Object reasonObj) {
        	Toast.makeText(FindPassActivity.this, R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
        }
};


/**
 * 校验请求
 * */
RequestListener callBack2 = new RequestListener() {

@Override
public void onSuccess(Object responseObj) {
	DialogUtil.getInstance().dismissProgressDialog();
	String state=JSON.parseObject(responseObj.toString()).getString("state");
	// State 1 opens the new-password screen without finishing this one; FindNewpassActivity
	// finishes it after a successful reset.
	if (state.equals("1")) {
		Intent intent=new Intent(FindPassActivity.this, FindNewpassActivity.class);
		intent.putExtra("phone", usermobile);
		FindPassActivity.this.startActivity(intent);
	}else if (state.equals("2")) {
		Toast.makeText(FindPassActivity.this, FindPassActivity.this.getString(R.string.err_msg11), Toast.LENGTH_SHORT).show();
	}
}

@Override
public void onFailure(Object reasonObj) {
	DialogUtil.getInstance().dismissProgressDialog();
	Toast.makeText(FindPassActivity.this, R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
}
};

	private void getJson(String mobile,String flag,RequestListener callBack) {
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("phone", mobile);
		// Flag 1 sends only the phone, while flag 2 also sends the stored code.
		if (flag.equals("2")) {
			params.put("code", code);
		}
		RequestPost_Reg("/app/user/findpass.php", params,
				new RequestDate(callBack));
	}

	/**
	 * 判断是否是手机号
	 * */
	public boolean isUsermobile(String usermobile) {
		// matches() needs the whole string to be digits, so "12345abcdef" fails and "12345678901"
		// passes. An empty string would match, but callers reject empty input first.
		String str = "[0-9]*";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(usermobile);
		return m.matches();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it no longer ticks against this screen's view after destruction.
		timer.cancel();
		super.onDestroy();
	}

}
