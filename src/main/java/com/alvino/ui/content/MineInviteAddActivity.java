/*
 * Lets the user type a colleague's name and phone number by hand and invite them to the current
 * enterprise. The button handler checks the input, asks for confirmation, then posts the same
 * one-element invite array that the contact-list screen sends. The server reply becomes one
 * dialog, or a toast if the request fails.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;

import java.util.HashMap;
import java.util.Map;

public class MineInviteAddActivity extends BaseActivity {
	private TextView title;
	private EditText et_newname;
	private EditText et_newphone;

	/**
	 * Copied from the inputs on each click and read later by the confirm callback, so the values
	 * sent are the ones present when the button was pressed.
	 */
	private String name;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mineinvite_add);
		et_newname = (EditText) findViewById(R.id.et_newname);
		et_newphone = (EditText) findViewById(R.id.et_newphone);
		title = (TextView) findViewById(R.id.textTitleName);

		title.setText("手动输入邀请");

		findViewById(R.id.mine_contact_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = et_newname.getText().toString();
				phone = et_newphone.getText().toString();

				// Checks run in order and stop at the first failure: empty name, then empty phone,
				// then length.
				if (TextUtils.isEmpty(name)) {
					ShowToast("请输入被邀请人姓名");
				} else if (TextUtils.isEmpty(phone)) {
					ShowToast("请输入被邀请人手机号");
				} else if (phone.length() != 11) {
					ShowToast("请输入11位正确的手机号");
				} else {
					// The prompt embeds the typed name and the stored enterprise name, which is
					// empty if none is saved.
					String str = "您确定邀请好友" + name + "加入" + Cfg.loadStr(MineInviteAddActivity.this, "ename", "") + "吗？";
					MyDialogTool.showCustomDialog(MineInviteAddActivity.this, str, new MyDialogTool.DialogCallBack() {
						@Override
						public void setOnConfrimListener() {
							Map<String, String> map = new HashMap<>();
							map.put("name", name);
							map.put("phone", phone);
							requestData(JSON.toJSONString(map));
						}

						@Override
						public void setOnCancelListener() {
						}
					});
				}
			}
		});
	}


	private void requestData(String jsonContact) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		// Brackets turn the single object into a one-element JSON array, the shape the invite
		// endpoint receives.
		params.put("fs", "[" + jsonContact + "]");
		params.put("ename", Cfg.loadStr(getApplicationContext(), "ename", ""));
		params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
		params.put("uname", Cfg.loadStr(getApplicationContext(), "name", ""));
		params.put("cuid", Cfg.loadStr(getApplicationContext(), "uid", ""));
		params.put("sid", getString(R.string.text_sid));
		RequestPost_Host("/app/user/a/invite.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject object = JSON.parseObject(responseObj.toString());
				// A state key means failure: "0" gives the generic error and any other value the
				// enterprise-limit message.
				if (object.containsKey("state")) {
					if (object.getString("state").equals("0")) {
						MyDialogTool.showSigleDialog(MineInviteAddActivity.this, "邀请发生错误", getString(R.string.text_right), false);
					} else {
						MyDialogTool.showSigleDialog(MineInviteAddActivity.this, "已经达到企业人数上限,请升级", getString(R.string.text_right), false);
					}
				} else {
					showDialog(object);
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

	private void showDialog(JSONObject object) {
		JSONArray isExist = object.getJSONArray("isExist");
		JSONArray isFail = object.getJSONArray("isFail");
		JSONArray unnormal = object.getJSONArray("unnormal");
		JSONArray nobody = object.getJSONArray("nobody");
		// 没有用户被邀请的时候，默认邀请成功
		String tipText = "";
		// One message only, by priority isExist, isFail, unnormal, nobody, with the success text
		// when all are empty.
		if (isExist.size() != 0) {
			tipText = "邀请的用户已加入其它企业，无法完成邀请。可通知对方通过本APP-我的-更多设置中的解除企业绑定功能，解除其与之前的企业绑定后，才能再次邀请加入本企业。";
		} else if (isFail.size() != 0) {
			tipText = isFail + " 发送邀请失败  ";
		} else if (unnormal.size() != 0) {
			tipText = unnormal + " 为无效的电话号码  ";
		} else if (nobody.size() != 0) {
			tipText = nobody + " 因企业人数达到上限不能邀请  ";
		} else if (tipText.isEmpty()) {
			tipText = "邀请同事加入成功，恭喜你获得5个绿币";
		}
		// Removes brackets and quotes, so ["A"] shows as A.
		tipText = tipText.replace("[", "").replace("]", "").replace("\"", "");
		MyDialogTool.showSigleDialog(this, tipText, getString(R.string.text_right), false);
	}
}
