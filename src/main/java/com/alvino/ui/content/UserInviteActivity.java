/*
 * Lets the user switch a single invite setting on or off. Each onResume fetches the current value
 * with flag "2" and sets the toggle from it. Tapping Save posts flag "1" with swison "1" or "0"
 * taken from loadBool, and the screen closes when the reply's state is "OK".
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;

public class UserInviteActivity extends BaseActivity implements
		View.OnClickListener {
	private ToggleButton mCheckBox;
	private TextView titleName, titleRight;
	private String swison = "", getSwison = "";
	/**
	 * Starts true and is inverted on every check change, so it follows the toggle only while each
	 * change passes through changeListener.
	 */
	private boolean loadBool = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_invite);
		initView();
		// The listener is attached after initView sets the toggle, so that first setChecked does
		// not invert loadBool; the later setChecked calls in GetInviteSetting do.
		mCheckBox.setOnCheckedChangeListener(changeListener);
	}

	private void initView() {
		titleName = (TextView) findViewById(R.id.textTitleName);
		titleRight = (TextView) findViewById(R.id.textTitleRight);
		titleName.setText("邀请同事设置");
		titleRight.setText("保存");
		mCheckBox = (ToggleButton) findViewById(R.id.invite_ginfo);
		titleRight.setOnClickListener(this);
		mCheckBox.setChecked(loadBool);
		if (!mCheckBox.isChecked()) {
			swison = getSwison;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		GetInviteSetting();
	}
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Flips rather than copying isChecked, so loadBool stays in step only if it started
			// equal to the toggle.
			loadBool = !loadBool;
		}
	};

	public void sendata(final String swison) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		// The value comes from onClick: "1" when loadBool is true, otherwise "0".
		params.put("swison", swison);
		RequestPost_Host("/app/invite_on/a/data.php", params, new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				String result = JSON.parseObject(responseObj.toString())
						.getString("state");
				if (result.equals("OK")) {
					ShowToast("设置成功");
					AppManager.getAppManager().finishActivity(UserInviteActivity.this);
				} else {
					ShowToast("设置失败");
				}
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}
	//获取状态信息
	public void GetInviteSetting() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "2");
		RequestPost_Host("/app/invite_on/a/data.php", params, new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				String result = JSON.parseObject(responseObj.toString())
						.getString("swison");
				// Only "1" and "0" change the toggle; any other value leaves it as it is.
				if(result.equals("1")){
					mCheckBox.setChecked(true);
				}else if(result.equals("0")){
					mCheckBox.setChecked(false);
				}
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}


	@Override
	@SuppressLint("NewApi")
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.textTitleRight:
			// Converts the tracked state into the string form that sendata posts.
			if (loadBool) {
				swison = "1";
			} else {
				swison = "0";
			}
			sendata(swison);
			break;
		}
	}

}
