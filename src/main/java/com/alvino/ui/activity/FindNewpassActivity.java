/*
 * Second step of password recovery. It takes the phone number from the launching intent, checks
 * the new password against its confirmation, and posts both with flag 3 to findpass.php. A
 * progress dialog is shown before the request and dismissed in both callbacks. On state 1, both
 * recovery screens are finished.
 */
package com.alvino.ui.activity;

import android.os.Bundle;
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

/**
 * 忘记密码
 * */
public class FindNewpassActivity extends BaseActivity{
	private TextView toptext;
	private EditText newpass,confirm;
	private TextView submit;
	private String usermobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_newpass);
		// FindPassActivity passes this after its code check succeeds, and it is sent unchanged as
		// the account to update.
		usermobile=getIntent().getStringExtra("phone");
		toptext = (TextView) findViewById(R.id.textTitleName);
		toptext.setText(getString(R.string.login_findpass));
		newpass = (EditText) findViewById(R.id.et_find_newpass);
		confirm=(EditText) findViewById(R.id.et_find_confirm);
		submit = (TextView) findViewById(R.id.textTitleRight2);
		submit.setText(getString(R.string.text_submit));
		submit.setOnClickListener(listener);
	}
	
	View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.textTitleRight2:
				String pass=newpass.getText().toString().trim();
				String cpass=confirm.getText().toString().trim();
				// The password needs at least six characters after trimming, so "abc12" is
				// rejected before the match check.
				if (pass.length()<6) {
					Toast.makeText(FindNewpassActivity.this, getString(R.string.err_msg6), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Both fields are compared after trimming, so surrounding spaces do not cause a
				// mismatch.
				if(!pass.equals(cpass)){
					Toast.makeText(FindNewpassActivity.this, getString(R.string.err_msg8), Toast.LENGTH_SHORT).show();
					return;
				}
				getJson(pass);
				break;
			default:
				break;
			}
		}
	};
	RequestListener callBack = new RequestListener() {

		@Override
		public void onSuccess(Object responseObj) {
			DialogUtil.getInstance().dismissProgressDialog();
			String state = JSON.parseObject(responseObj.toString()).getString("state");
			// State 1 closes the earlier code screen and this one. State 2 only shows a toast, and
			// any other state leaves the screen as it is.
			if (state.equals("1")) {
				AppManager.getAppManager().finishActivity(FindPassActivity.class);
				AppManager.getAppManager().finishActivity(FindNewpassActivity.this);
				Toast.makeText(FindNewpassActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();	
			}else if (state.equals("2")) {
				Toast.makeText(FindNewpassActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();	
			}
			

		}

		@Override
		public void onFailure(Object reasonObj) {
			DialogUtil.getInstance().dismissProgressDialog();
			// A failure reports a generic upload error and keeps the screen open for another
			// attempt.
			Toast.makeText(FindNewpassActivity.this, R.string.err_msg_upload, Toast.LENGTH_SHORT).show();

		}
	};
	private void getJson(String pass) {
		DialogUtil.getInstance().showProgressDialog(FindNewpassActivity.this, getString(R.string.loading));
		RequestParams params = new RequestParams();
		// Flag 3 selects the reset action on the shared findpass endpoint, which FindPassActivity
		// calls with flags 1 and 2.
		params.put("flag", "3");
		params.put("phone", usermobile);
		params.put("password", pass);
		RequestPost_Reg("/app/user/findpass.php", params,
				new RequestDate(callBack));
	}
}
