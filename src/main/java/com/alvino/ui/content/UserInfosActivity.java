/*
 * Shows one user's record for editing, or a blank form for creating a user, and posts the result
 * to the user-management endpoint. For an existing user, onCreate posts flag "1"; mCallBack fills
 * the form from the reply and then chains setdname into setrole to load the department and role
 * lists. Tapping a department or role field opens ChooseActivity with the cached list, and
 * onActivityResult writes the choice into bean. setParams then reads bean and the form fields to
 * build the request for saving (flag "2" or "5") or disabling (flag "3"). requestCallBack handles
 * the reply to save and disable.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.UserActorBean;
import com.alvino.model.UserBean;
import com.alvino.model.UserDeptBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class UserInfosActivity extends BaseActivity implements View.OnClickListener {
	private TextView dname, pname, toptext;
	private EditText name, phone;
	/**
	 * Comma-joined names and ids from the last multi-select result; when a returned list is null,
	 * the previous values are written into bean again.
	 */
	private String str_dept = "", str_actor = "", str_deptid = "",
			str_actorid = "";
	private TextView edname, epname, attend_group;
	private Spinner sex;
	/**
	 * Holds the ids that setParams sends (did, pid, d_other, p_other, sid). mCallBack replaces it
	 * with the server copy, and onActivityResult then updates it field by field.
	 */
	private UserBean bean;
	private Button buttonsave, buttondisable;
	private String uid;
	private boolean creatnew;
	private TextView number;
	private ArrayAdapter<String> adapter;
	/**
	 * Lists filled by setrole and setdname, each with an extra "无" entry appended; they stay null
	 * until those requests succeed, and intent then passes null to the chooser.
	 */
	private List<UserActorBean> actorbeans;
	private List<UserDeptBean> deptbeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_infos);
		uid = getIntent().getStringExtra("uid");
		creatnew = getIntent().getBooleanExtra("creatnew", false);
		bean = new UserBean();
		// Only setrole's success closes this dialog, or any failure callback; setdname's success
		// chains into setrole instead of closing it.
		DialogUtil.getInstance().showProgressDialog(this);
		initTop();
		if (!creatnew) {
			// Flag "1" sends only ouid, eid and flag; the reply arrives in mCallBack.
			setJson(setParams("1", false), mCallBack);
		} else {
			setdname();
			// Selects the first sex entry that contains "男".
			setSpinner(getResources().getStringArray(R.array.sex), sex, "男");
			buttondisable.setVisibility(View.GONE);
		}
	}

	void initTop() {
		attend_group = (TextView) findViewById(R.id.attend_group);
		toptext = (TextView) findViewById(R.id.textTitleName);
		toptext.setText(getString(R.string.contact_text_info));
		name = (EditText) findViewById(R.id.info_name);
		phone = (EditText) findViewById(R.id.info_phone);
		sex = (Spinner) findViewById(R.id.info_sex);
		dname = (TextView) findViewById(R.id.info_dname);
		pname = (TextView) findViewById(R.id.info_pname);
		edname = (TextView) findViewById(R.id.info_edname);
		epname = (TextView) findViewById(R.id.info_epname);
		number = (TextView) findViewById(R.id.info_number);
		buttonsave = (Button) findViewById(R.id.buttonsave);
		buttondisable = (Button) findViewById(R.id.buttondisable);
		dname.setOnClickListener(this);
		pname.setOnClickListener(this);
		edname.setOnClickListener(this);
		epname.setOnClickListener(this);
		buttonsave.setOnClickListener(this);
		buttondisable.setOnClickListener(this);
		attend_group.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Flag 2 opens the department chooser and flag 3 the role chooser; singlecheck is true for
		// the main field and false for the extra ones (edname, epname), whose results arrive as
		// lists.
		case R.id.info_dname:
			intent(2, true);
			break;
		case R.id.info_edname:
			intent(2, false);
			break;
		case R.id.info_pname:
			intent(3, true);
			setrole();
			break;
		case R.id.info_epname:
			intent(3, false);
			break;
		case R.id.attend_group:
			// 编辑考勤组
			startActivityForResult(new Intent(this, AttendSettingsActivity.class)
					.putExtra("type", 1).putExtra("sid", bean.getSid()), 101);
			break;
		case R.id.buttonsave:
			// The checks run in order, and only the first one that fails shows its toast, so
			// nothing is posted until all pass.
			if (TextUtils.isEmpty(name.getText().toString().trim())) {
				Toast.makeText(this, R.string.err_msg4, Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(phone.getText().toString().trim())
					|| phone.getText().length() > 11) {
				Toast.makeText(this, "请输入11位电话号码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(dname.getText().toString().trim())) {
				Toast.makeText(this, "请选择部门", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(pname.getText().toString().trim())) {
				Toast.makeText(this, "请选择角色", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(number.getText().toString().trim())) {
				Toast.makeText(this, "请输入序列号", Toast.LENGTH_SHORT).show();
			} else {
				// An existing user is saved with flag "2", a new one with flag "5"; both replies
				// go to requestCallBack.
				if (!creatnew) {
					setJson(setParams("2", true), requestCallBack);
				} else {
					setJson(setParams("5", true), requestCallBack);
				}
			}

			break;
		case R.id.buttondisable:
			MyDialogTool.showCustomDialog(this, "是否禁用该用户？",
					new MyDialogTool.DialogCallBack() {

						@Override
						public void setOnConfrimListener() {
							// Posted only after the dialog is confirmed; it sends no form fields.
							setJson(setParams("3", false), requestCallBack);
						}

						@Override
						public void setOnCancelListener() {
						}
					});

			break;
		}
	}

	/**
	 * Always sends ouid, eid (from Cfg, default "") and flag. When b is true it adds the form
	 * values, and includes d_other, p_other and sid only if bean holds them.
	 */
	public RequestParams setParams(String flag, Boolean b) {
		RequestParams params = new RequestParams();
		params.put("ouid", uid);
		params.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
		params.put("flag", flag);
		if (b) {
			params.put("name", name.getText().toString().trim());
			params.put("phone", phone.getText().toString().trim());
			// Only an exact match on "男" sends "1"; every other selection sends "0".
			if (sex.getSelectedItem().toString().equals("男")) {
				params.put("sex", "1");
			} else {
				params.put("sex", "0");
			}
			// The ids come from bean, not from the displayed text, so an unchanged field keeps the
			// id loaded by mCallBack.
			params.put("did", bean.getDid());
			params.put("pid", bean.getPid());
			if (bean.getD_other() != null)
				params.put("d_other", bean.getD_other());
			if (bean.getP_other() != null)
				params.put("p_other", bean.getP_other());
			params.put("no", number.getText().toString().trim());
			if (bean.getSid() != null)
				params.put("sid", bean.getSid());// 考勤组
		}
		return params;
	}

	/**
	 * Flag 2 passes deptbeans and any other flag passes actorbeans; every launch uses request code
	 * 200, and the outcome is told apart by result code in onActivityResult.
	 */
	public void intent(int i, Boolean b) {
		Intent intent = new Intent(this, ChooseActivity.class);
		intent.putExtra("flag", i);
		intent.putExtra("singlecheck", b);
		if (i == 2) {
			intent.putExtra("listbean", (Serializable) deptbeans);
		} else {
			intent.putExtra("listbean", (Serializable) actorbeans);
		}
		startActivityForResult(intent, 200);
	}

	/**
	 * Selects the first entry that contains string; if none does, the spinner stays at its first
	 * item.
	 */
	private void setSpinner(String[] list, Spinner spinner, String string) {
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, list);
		spinner.setAdapter(adapter);
		for (int i = 0; i < list.length; i++) {
			if (list[i].contains(string)) {
				spinner.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Maps null or "" to "无" for display.
	 */
	private String getName(String str) {
		if (str == null || str.equals("")) {
			str = "无";
		}
		return str;
	}

	// 获取全部部门
	public void setdname() {
		RequestParams params = new RequestParams();
		params.put("flag", "2");
		RequestPost_Host("/app/user/a/data.php", params, new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				// Appends a placeholder entry named "无" with no id, so the chooser offers a "none"
				// option, then loads the roles, which closes the progress dialog.
				deptbeans = JSON.parseArray(responseObj.toString(),
						UserDeptBean.class);
				UserDeptBean bean = new UserDeptBean();
				bean.setDept_name("无");
				deptbeans.add(bean);
				setrole();
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
		

	}

	// 获取全部角色
	public void setrole() {
		RequestParams params = new RequestParams();
		params.put("flag", "3");
		RequestPost_Host("/app/user/a/data.php", params, new RequestListener() {
			
			@Override
			public void onSuccess(Object responseObj) {
				actorbeans = JSON.parseArray(responseObj.toString(),
						UserActorBean.class);
				UserActorBean bean = new UserActorBean();
				bean.setPriv_name("无");
				actorbeans.add(bean);
				DialogUtil.getInstance().dismissProgressDialog();
			}
			
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});

	}

	RequestListener mCallBack = new RequestListener() {

		@Override
		public void onSuccess(Object responseObj) {
			setdname();
			// setdname was started before this parse, so the lists load while the form is filled.
			bean = JSON.parseObject(responseObj.toString(), UserBean.class);
			name.setText(bean.getName());
			phone.setText(bean.getPhone());
			phone.setEnabled(false);
			// Sex "1" selects "男", and any other value selects "女".
			if (bean.getSex().equalsIgnoreCase("1")) {
				setSpinner(getResources().getStringArray(R.array.sex), sex, "男");
			} else {
				setSpinner(getResources().getStringArray(R.array.sex), sex, "女");
			}
			dname.setText(getName(bean.getDname()));
			String str = "";
			// Drops the last character of the extra-department names: "无," becomes "无", and "A,B,"
			// becomes "A,B".
			if (TextUtils.isEmpty(bean.getD_other_name())) {
				str = "无,";
			} else {
				str = bean.getD_other_name();
			}
			str = str.substring(0, str.length() - 1);
			edname.setText(str);
			pname.setText(getName(bean.getPname()));
			if (TextUtils.isEmpty(bean.getP_other_name())) {
				str = "无,";
			} else {
				str = bean.getP_other_name();
			}
			str = str.substring(0, str.length() - 1);
			epname.setText(str);
			attend_group.setText(getName(bean.getSname()));
			// The serial number is read from the raw JSON key "no", not from bean.
			String result = JSON.parseObject(responseObj.toString()).getString(
					"no");
			number.setText(getName(result));

			// Hides the disable button when the loaded user's uid equals the uid stored in Cfg.
			if (bean.getUid().equals(
					Cfg.loadStr(getApplicationContext(), "uid", null)))
				buttondisable.setVisibility(View.GONE);

		}

		@Override
		public void onFailure(Object reasonObj) {
			DialogUtil.getInstance().dismissProgressDialog();
			ShowToast(getString(R.string.err_msg_upload));
		}
	};

	private void setJson(RequestParams params, RequestListener listener) {
		// The same endpoint serves load, update, create and disable; flag tells them apart.
		RequestPost_Host("/app/user/a/user_manage.php", params, listener);
	}

	RequestListener requestCallBack = new RequestListener() {

		@Override
		public void onSuccess(Object responseObj) {
			String result = JSON.parseObject(responseObj.toString()).getString(
					"state");
			// State "1" shows a toast, returns result code 100 to the caller and closes the
			// screen. When creating a user, states "0" and "2" to "5" each show their own dialog
			// and any other state shows nothing; when editing, any non-"1" state shows a failure
			// toast.
			if (result.equals("1")) {
				ShowToast("操作成功");
				setResult(100);
				AppManager.getAppManager().finishActivity(UserInfosActivity.this);
			} else {
				if (creatnew) {
					if (result.equals("0")) {
						MyDialogTool
								.showSigleDialog(UserInfosActivity.this,
										"用户已加入其它企业，无法完成创建",
										getString(R.string.text_right), false);
					} else if (result.equals("2")) {
						MyDialogTool.showSigleDialog(UserInfosActivity.this,
								"操作失败", getString(R.string.text_right),
								false);
					} else if (result.equals("3")) {
						MyDialogTool.showSigleDialog(UserInfosActivity.this,
								"发送邀请失败", getString(R.string.text_right),
								false);
					} else if (result.equals("4")) {
						MyDialogTool.showSigleDialog(UserInfosActivity.this,
								"已达到企业人数上限", getString(R.string.text_right),
								false);
					} else if (result.equals("5")) {
						MyDialogTool.showSigleDialog(UserInfosActivity.this,
								"邀请出现错误，请联系管理员",
								getString(R.string.text_right), false);
					}

				} else {
					ShowToast("操作失败");
				}
			}
		}

		@Override
		public void onFailure(Object reasonObj) {
			DialogUtil.getInstance().dismissProgressDialog();
			ShowToast(getString(R.string.err_msg_upload));
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode: 101 is the attendance group, 201 and 202 are
		// departments, and 301 and 302 are roles.
		switch (resultCode) {
		case 101:
			// A result with an empty title leaves the current attendance group unchanged.
			if (!data.getStringExtra("title").isEmpty()) {
				bean.setSid(data.getStringExtra("sid"));
				bean.setSname(data.getStringExtra("title"));
				attend_group.setText(data.getStringExtra("title"));
			}
			break;
		case 201:
			UserDeptBean deptBean = (UserDeptBean) data
					.getSerializableExtra("deptbean");
			bean.setDid(deptBean.getDept_id());
			bean.setDname(deptBean.getDept_name());
			dname.setText(getName(deptBean.getDept_name()));
			break;
		case 202:
			List<UserDeptBean> dept2Beans = (List<UserDeptBean>) data
					.getSerializableExtra("deptbean");
			if (dept2Beans != null) {
				str_dept = "";
				str_deptid = "";
				// Joins names and ids with no trailing comma, e.g. depts A (id 4) and B (id 7)
				// give "A,B" and "4,7"; an empty list gives "", which shows as "无".
				for (int j = 0; j < dept2Beans.size(); j++) {
					str_dept = str_dept + dept2Beans.get(j).getDept_name();
					str_deptid = str_deptid + dept2Beans.get(j).getDept_id();
					if (j < dept2Beans.size() - 1) {
						str_dept = str_dept + ",";
						str_deptid = str_deptid + ",";
					}
				}
			}
			bean.setD_other(str_deptid);
			bean.setD_other_name(str_dept);
			edname.setText(getName(str_dept));
			break;
		case 301:
			UserActorBean actorBean = (UserActorBean) data
					.getSerializableExtra("actorbean");
			bean.setPid(actorBean.getPriv_id());
			bean.setPname(actorBean.getPriv_name());
			pname.setText(getName(actorBean.getPriv_name()));
			break;
		case 302:
			List<UserActorBean> actorbeans = (List<UserActorBean>) data
					.getSerializableExtra("actorbean");
			if (actorbeans != null) {
				str_actor = "";
				str_actorid = "";
				for (int j = 0; j < actorbeans.size(); j++) {
					str_actor = str_actor + actorbeans.get(j).getPriv_name();
					str_actorid = str_actorid + actorbeans.get(j).getPriv_id();
					if (j < actorbeans.size() - 1) {
						str_actor = str_actor + ",";
						str_actorid = str_actorid + ",";
					}
				}
			}
			bean.setP_other(str_actorid);
			bean.setP_other_name(str_actor);
			epname.setText(getName(str_actor));
			break;
		}

	}

}
