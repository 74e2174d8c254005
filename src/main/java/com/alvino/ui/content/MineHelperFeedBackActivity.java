/*
 * Lets the user type feedback and send it. Tapping the title bar's right text checks the input,
 * takes the phone number from the cached user object and posts it together with stored profile
 * values. A reply whose state is "ok" closes the screen; otherwise a toast reports the failure and
 * the screen stays open.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.UserBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

/**
 * 反馈信息
 * 
 * 
 */
public class MineHelperFeedBackActivity extends BaseActivity {

	private EditText edittext;
	private TextView title;
	private TextView righttext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_helper_feedback);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText("来自用户的反馈");
		edittext = (EditText) findViewById(R.id.et_mine_guide);
		righttext = (TextView) findViewById(R.id.textTitleRight);
		righttext.setText("发送");
		righttext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = edittext.getText().toString().trim();
				// Input that is empty after trimming, or equal to the prompt text itself, is
				// rejected with a toast and nothing is sent.
				if (content.equals("请输入反馈意见") || content.isEmpty()) {
					ShowToast("请输入反馈意见");
				} else {
					// The phone number comes from the UserBean cached under "userBean", not from
					// the stored settings used for the other fields.
					UserBean bean = (UserBean) ACache
							.get(getApplicationContext()).getAsObject(
									"userBean");
					String phone = bean.getPhone();
					sendJson(content, phone);
				}

			}
		});
	}

	private void sendJson(String content, String phone) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams mParams = new RequestParams();
		mParams.put("flag", "1");
		// Profile values are read from stored settings and default to an empty string when absent.
		mParams.put("uname", Cfg.loadStr(getApplicationContext(), "name", ""));
		mParams.put("ename", Cfg.loadStr(getApplicationContext(), "ename", ""));
		mParams.put("uid", Cfg.loadStr(getApplicationContext(), "uid", "")); 
		mParams.put("eid",
				Cfg.loadStr(getApplicationContext(), "eid", ""));
		mParams.put("phone", phone);
		mParams.put("content", content);
		// Posted through the registration-host helper, with the listener wrapped in a RequestDate.
		RequestPost_Reg("/app/feedback/a/data.php",mParams,  new RequestDate(new RequestListener() {

			@Override
			public void onSuccess(Object reasonObj) {
				JSONObject json = JSON.parseObject(reasonObj.toString());
				String status = json.getString("state");
				if (status.equals("ok")) {
					ShowToast("发送成功");
					// The screen is closed only on an "ok" state; the progress dialog is dismissed
					// below on both outcomes.
					AppManager.getAppManager().finishActivity(
							MineHelperFeedBackActivity.this);
				} else {
					ShowToast("发送失败");
				}
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}

		}));
	}

}
