/*
 * Shows the unit record in ten edit fields and lets the user save it. getJson fetches the record
 * with flag "1" and keeps the parsed UnitBean in unitBean. The save button copies the trimmed
 * field texts back into that same bean, serializes it to JSON, and sendJson posts it with flag
 * "2". Saving depends on a finished load, because the bean it edits only exists after getJson
 * succeeds.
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
import com.alvino.model.UnitBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;

/**
 * 功能描述：单位设置
 */
public class UnitActivity extends BaseActivity implements View.OnClickListener {
	private EditText uname, tel, fax, post, address, url, mail, bname, bno,
			message;
	private TextView title, righttext;
	/**
	 * Set only by a successful load and null until then, which blocks saving in onClick. The save
	 * sends this object, so the JSON sent starts from the loaded bean rather than a fresh one.
	 */
	private UnitBean unitBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
		getJson();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText("单位管理");
		righttext = (TextView) findViewById(R.id.textTitleRight);
		righttext.setText("保存");
		righttext.setOnClickListener(this);
		uname = (EditText) findViewById(R.id.et_unit_uname);
		tel = (EditText) findViewById(R.id.et_unit_tel);
		fax = (EditText) findViewById(R.id.et_unit_fax);
		post = (EditText) findViewById(R.id.et_unit_post);
		address = (EditText) findViewById(R.id.et_unit_address);
		url = (EditText) findViewById(R.id.et_unit_url);
		mail = (EditText) findViewById(R.id.et_unit_mail);
		bname = (EditText) findViewById(R.id.et_unit_bname);
		bno = (EditText) findViewById(R.id.et_unit_bno);
		message = (EditText) findViewById(R.id.et_unit_message);
	}

	private void getJson() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		// RequestDate is given UnitBean.class along with the listener, and the success callback
		// receives an object that it casts to UnitBean.
		RequestPost_Host("/app/unit/a/data.php", params, new RequestDate(
				UnitBean.class, new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						unitBean = ((UnitBean) responseObj);
						uname.setText(unitBean.getUname());
						tel.setText(unitBean.getTel());
						fax.setText(unitBean.getFax());
						post.setText(unitBean.getPost());
						address.setText(unitBean.getAddress());
						url.setText(unitBean.getUrl());
						mail.setText(unitBean.getMail());
						bname.setText(unitBean.getBname());
						bno.setText(unitBean.getBno());
						message.setText(unitBean.getMessage());
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}

				}));
	}

	/**
	 * Posts the serialized bean under "items". Only state "1" is acted on: a toast, and the name
	 * stored locally under "ename". Any other state shows nothing.
	 */
	void sendJson(String item) {
		RequestParams params = new RequestParams();
		params.put("flag", "2");
		params.put("items", item);
		RequestPost_Host("/app/unit/a/data.php", params, new RequestListener() {

			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}

			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				JSONObject object = JSON
						.parseObject(responseObj.toString());
				final String state = object.getString("state");
				if (state.equals("1")) {
					ShowToast("保存成功");
					// Stores the name from unitBean, which onClick has just set from the trimmed
					// uname field.
					Cfg.saveStr(getApplicationContext(), "ename",
							unitBean.getUname());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			// Guards against a save tapped before the load has succeeded, or after it failed, when
			// there is no bean to fill.
			if (unitBean == null) {
				ShowToast(getString(R.string.err_msg_upload));
				break;
			}
			unitBean.setUname(uname.getText().toString().trim());
			unitBean.setTel(tel.getText().toString().trim());
			unitBean.setFax(fax.getText().toString().trim());
			unitBean.setPost(post.getText().toString().trim());
			unitBean.setAddress(address.getText().toString().trim());
			unitBean.setUrl(url.getText().toString().trim());
			unitBean.setMail(mail.getText().toString().trim());
			unitBean.setBname(bname.getText().toString().trim());
			unitBean.setBno(bno.getText().toString().trim());
			unitBean.setMessage(message.getText().toString().trim());
			sendJson(JSON.toJSONString(unitBean));
			break;
			default:
				break;
		}
	}
}
