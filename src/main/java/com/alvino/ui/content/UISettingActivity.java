/*
 * Loads the interface texts from the server into five edit fields and saves them back. Both
 * directions go through initData. Flag "1" fetches the texts and fills the fields, and flag "2"
 * sends the trimmed field values and reports the returned state. onCreate binds the views before
 * the first fetch, because the response handler writes into those fields.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DialogUtil;

/**
 * 功能描述：ui界面设置
 */
public class UISettingActivity extends BaseActivity {

	private TextView textTitleName, textTitleRight2;
	private EditText et_webTitle, et_statusBar, et_phoneTitle, et_logoutWords,
			et_topic;
	/**
	 * Request modes sent as the "flag" parameter: "1" reads the current settings and "2" writes
	 * them.
	 */
	private static String FLAG1 = "1";
	private static String FLAG2 = "2";
	/**
	 * Values of the "state" key in a save response; any other value shows no toast.
	 */
	private static String ERROR = "error";
	private static String OK = "ok";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uisetting);
		initSet();
		initData(FLAG1);

	}

	// 初始化基本设置
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	public void initSet() {
		textTitleName = (TextView) findViewById(R.id.textTitleName);
		textTitleRight2 = (TextView) findViewById(R.id.textTitleRight2);
		textTitleName.setText("界面设置");
		textTitleRight2.setText("保存");
		et_webTitle = (EditText) findViewById(R.id.et_webTitle);
		et_statusBar = (EditText) findViewById(R.id.et_statusBar);
		et_phoneTitle = (EditText) findViewById(R.id.et_phoneTitle);
		et_logoutWords = (EditText) findViewById(R.id.et_logoutWords);
		et_topic = (EditText) findViewById(R.id.et_topic);

		// Saving reuses the same request path as loading, with flag "2", and the keyboard is
		// closed right after the request is queued.
		textTitleRight2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData(FLAG2);
				CloseKeyBoard();
			}
		});
	}

	/**
	 * Shows the progress dialog before posting, and both callbacks dismiss it. For flag "2" the
	 * five field values are read at call time, so initSet must already have bound the views.
	 */
	public void initData(final String flag) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		if (flag.equals("2")) {
			params.put("IE_TITLE", et_webTitle.getText().toString().trim());
			params.put("APP_TITLE", et_phoneTitle.getText().toString().trim());
			params.put("STATUS_TEXT", et_statusBar.getText().toString().trim());
			params.put("CANCEL_TEXT", et_logoutWords.getText().toString()
					.trim());
			params.put("WECHAT_TOPIC", et_topic.getText().toString().trim());
		}
		RequestPost_Host("/app/ui_set/a/data.php", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						JSONObject jsonObject = JSON.parseObject(responseObj.toString());
						// A load response carries the five texts under the same keys used when
						// saving, so a load followed by a save sends each text back under the key
						// it came from.
						if (flag.equals(FLAG1)) {
							et_webTitle.setText(jsonObject.getString("IE_TITLE"));
							et_phoneTitle.setText(jsonObject.getString("APP_TITLE"));
							et_statusBar.setText(jsonObject.getString("STATUS_TEXT"));
							et_logoutWords.setText(jsonObject.getString("CANCEL_TEXT"));
							et_topic.setText(jsonObject.getString("WECHAT_TOPIC"));
						} else if (flag.equals(FLAG2)) {
							String str = jsonObject.getString("state");
							if (str.equals(OK)) {
								Toast.makeText(UISettingActivity.this,
										"修改成功！", Toast.LENGTH_SHORT).show();
							} else if (str.equals(ERROR)) {
								Toast.makeText(UISettingActivity.this, "未做修改！",
										Toast.LENGTH_SHORT).show();
							}
						}
						DialogUtil.getInstance().dismissProgressDialog();
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				});
	}
}
