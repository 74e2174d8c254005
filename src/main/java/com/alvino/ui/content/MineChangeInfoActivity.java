/*
 * Lets the user edit their own profile and upload the changes, optionally with a new portrait
 * photo. onCreate reads the cached UserBean, binds the views and fills them from that bean. It
 * then creates the PhotoUtils helper that later receives camera or gallery results, so that helper
 * exists before any photo option can be tapped. Saving validates the name, email and work phone,
 * then posts the form, plus the chosen image file when photoPath is set. On an "ok" state it
 * writes the returned user back to the cache and preferences, refreshes the chat user info and
 * closes the screen.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.UserBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 修改个人信息
 */

public class MineChangeInfoActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView icon;
	private EditText nname, uname, tel_work, email, sign;
	private TextView birtime, dept, part, phone, toptext, righttext;
	/**
	 * Holds "1" or "0" as sent in the sex parameter; it is seeded from the cached bean and then
	 * overwritten by the radio listener.
	 */
	private String sexstr;
	private RadioGroup sexGroup;
	private RadioButton button1, button2;
	private UserBean userBean;
	/**
	 * Path of the last photo delivered by PhotoUtils; while it is null no picture part is added to
	 * the upload.
	 */
	private String photoPath = null;
	private PhotoUtils photoUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_changeinfo);
		// initData dereferences this bean for every field, so a user must already be cached under
		// "userBean" before this screen opens.
		userBean = (UserBean) ACache.get(getApplicationContext()).getAsObject("userBean");
		initview();
		initData();
		// Creates photoUtils; addimage, takePicture and onActivityResult all call through it.
		setPortraitChangeListener();
	}

	private void initview() {
		toptext = (TextView) findViewById(R.id.textTitleName);
		righttext = (TextView) findViewById(R.id.textTitleRight);
		icon = (CircleImageView) findViewById(R.id.iv_ginfo_icon);
		nname = (EditText) findViewById(R.id.et_ginfo_nname);
		uname = (EditText) findViewById(R.id.et_ginfo_uname);
		button1 = (RadioButton) findViewById(R.id.rb_ginfo_r1);
		button2 = (RadioButton) findViewById(R.id.rb_ginfo_r2);
		sexGroup = (RadioGroup) findViewById(R.id.rg_ginfo);
		birtime = (TextView) findViewById(R.id.tv_ginfo_birtime);
		tel_work = (EditText) findViewById(R.id.et_ginfo_tel_work);
		email = (EditText) findViewById(R.id.et_ginfo_email);
		sign = (EditText) findViewById(R.id.et_ginfo_sign);
		dept = (TextView) findViewById(R.id.tv_ginfo_dept);
		part = (TextView) findViewById(R.id.tv_ginfo_part);
		phone = (TextView) findViewById(R.id.tv_ginfo_phone);
		righttext.setOnClickListener(this);
		icon.setOnClickListener(this);
		birtime.setOnClickListener(this);
	}

	private void initData() {
		sexstr = userBean.getSex();
		// The listener is registered before the initial setChecked below, so checking the default
		// button also rewrites sexstr. For example, a cached sex of "2" checks button2, and the
		// listener then sets sexstr to "0".
		sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == button1.getId()) {
					sexstr = "1";
				} else if (arg1 == button2.getId()) {
					sexstr = "0";
				}
			}
		});
		if(userBean.getSex().equalsIgnoreCase("1")){
			button1.setChecked(true);
		}else{
			button2.setChecked(true);
		}
		toptext.setText("信息修改");
		righttext.setText("保存");
		UtilsTool.imageload_Circle(this, icon, userBean.getAvatar());
		nname.setText(userBean.getNname());
		uname.setText(userBean.getName());
		// A stored birth of "0000-00-00" is shown as an empty field; since the field's text is
		// what gets posted, saving then sends an empty birth.
		if(userBean.getBirth().equals("0000-00-00")){
			birtime.setText("");
		}else{
			birtime.setText(userBean.getBirth());
		}
		tel_work.setText(userBean.getTel_work());
		email.setText(userBean.getEmail());
		sign.setText(userBean.getSign());
		dept.setText(userBean.getDname());
		part.setText(userBean.getPname());
		phone.setText(userBean.getPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			ChangeInfo();
			break;
		case R.id.iv_ginfo_icon:
			addimage();
			break;
		case R.id.tv_ginfo_birtime:
			// A new dialog is built on each tap and starts at today's date, not at the date
			// currently shown.
			showOnlyDatedialog(birtime).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 日期控件
	 */
	public DatePickerDialog showOnlyDatedialog(final TextView birtime) {
		// The Calendar only seeds the picker's initial date; the displayed text is built from the
		// raw values the picker returns.
		final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA); // 获得系统时间.
		DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				dateAndTime.setTimeInMillis(dateAndTime.getTime().getTime());
				dateAndTime.get(Calendar.DAY_OF_WEEK);
				// DatePicker months are zero-based, hence the +1, and no zero padding is added;
				// for example, 5 March 1990 becomes "1990-3-5".
				birtime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
			}
		};
		DatePickerDialog dialog = new DatePickerDialog(this, d, dateAndTime.get(Calendar.YEAR),
				dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
		return dialog;
	}

	/**
	 * 基础信息修改
	 */
	private void ChangeInfo() {
		// Checks run in order and stop at the first failure: the name is required, then the email
		// format if the email is non-empty, then a digits-only work phone if that is non-empty.
		if (TextUtils.isEmpty(uname.getText().toString().trim())) {
			ShowToast(getString(R.string.err_msg4));
			return;
		}else{
			final Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Za-z]{2,4}$");
			if (!email.getText().toString().equals("") && !pattern.matcher(email.getText().toString().trim()).matches()) {
				ShowToast("输入电子邮件格式有误");
				return;
			}else{
				// With matches(), "[0-9]*" requires the whole text to be digits, so "010-1234"
				// fails on the hyphen.
				final Pattern pattern1 = Pattern.compile("[0-9]*"); 
				 if(!tel_work.getText().toString().equals("")&&!pattern1.matcher(tel_work.getText().toString()).matches()){
					 ShowToast("输入电话号码格式有误");
				}else{
					DialogUtil.getInstance().showProgressDialog(this);
					RequestParams requestParams = new RequestParams();
					requestParams.put("eid", Cfg.loadStr(getApplicationContext(), "eid", ""));
					requestParams.put("nname", nname.getText().toString());
					requestParams.put("uname", uname.getText().toString());
					requestParams.put("sex", sexstr);
					requestParams.put("tel_work", tel_work.getText().toString());
					requestParams.put("email", email.getText().toString().trim());
					requestParams.put("birth", birtime.getText().toString());
					requestParams.put("sign", sign.getText().toString().trim());
					if (photoPath != null) {
						requestParams.put("picture", FileUtil.getFile(photoPath));
					}
					// Sent as a file-upload request so that the optional picture part can travel
					// with the text fields.
					RequestPost_UpLoadFile("/app/user/a/update_info.php?", requestParams, new RequestListener() {
						@Override
						public void onSuccess(Object responseObj) {
							JSONObject jsonObject = JSON.parseObject(responseObj.toString());
							// The state is compared case-insensitively. On any other state the
							// server's file_state text is shown and the screen stays open.
							if (jsonObject.getString("state").equalsIgnoreCase("ok")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("data");
								UserBean userBean = JSON.parseObject(jsonObject2.toString(), UserBean.class);
								// The cached bean and the name, avatar and sign preferences are
								// replaced with the server's copy, so other readers of these keys
								// see the saved data.
								ACache.get(getApplicationContext()).put("userBean", userBean);
								Cfg.saveStr(getApplicationContext(), "name", userBean.getName());
								Cfg.saveStr(getApplicationContext(), "avatar", userBean.getAvatar());
								Cfg.saveStr(getApplicationContext(), "sign", userBean.getSign());
								// 更新聊天页面用户头像和昵称
								RongCloudEvent.getInstance().upDataUserInfo(userBean.getUid(), userBean.getName(), userBean.getAvatar());
								AppManager.getAppManager().finishActivity(MineChangeInfoActivity.this);
							} else {
								erralert(jsonObject.getString("file_state"));
							}
							// Dismissed after either branch of the state check.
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
		}
	}

	public void addimage() {
		// Position 0 of this dialog takes a photo and position 1 picks one from the gallery.
		String photos[] = new String[] { getString(R.string.str_takephoto), getString(R.string.str_choosephoto) };
		MyDialogTool.showCustomDialog(this, getResources().getString(R.string.email_addfile), photos,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0:
							//判断6.0权限
							PermissionGen.needPermission(MineChangeInfoActivity.this, 100, new String[] {Manifest.permission.CAMERA});
							break;
						case 1:
							// Request code 12 comes back through onActivityResult and is forwarded
							// to PhotoUtils.
							photoUtils.selectActivity(MineChangeInfoActivity.this, 1, 12);
							break;
						}
					}
				});
	}

	//用PermissionSuccess标记方法，请求码为100，相机权限
	@PermissionSuccess(requestCode = 100)
	private void takePicture(){
		
		// Request code 11 comes back through onActivityResult and is forwarded to PhotoUtils.
		photoUtils.takePicture(this, 11);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 100 is checked again here. If camera permission is granted on API 23 or later, the
		// camera opens; otherwise, including on older APIs, a toast asks for the permission.
		if(requestCode==100){
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                 checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				takePicture();
			} else {
				ShowToast(getString(R.string.rc_permission_grant_needed));
			}
		}
		
		if (resultCode == RESULT_OK) {
			// Codes 7, 11 and 12 reach PhotoUtils only with RESULT_OK, so a cancelled pick or
			// capture is dropped here.
			switch (requestCode) {

			case 7:
			case 11:
			case 12:
				photoUtils.onActivityResult(MineChangeInfoActivity.this, requestCode, resultCode, data);
				break;
			}
		}
	}
	
	private void setPortraitChangeListener() {
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Map<String, String> maps) {
				if (maps != null && maps.size() != 0) {
					// If the map holds several entries, each one overwrites photoPath and the
					// portrait, so the last value in iteration order wins. The loop variable
					// shadows the field, hence the qualified assignment.
					for (String photoPath : maps.values()) {
						MineChangeInfoActivity.this.photoPath = photoPath;
						icon.setImageBitmap(decodeUriAsBitmap(MineChangeInfoActivity.this, photoPath));
					}
				}
			}
			@Override
			public void onPhotoCancel() {
				ShowToast("头像获取失败");
			}
			@Override
			public void onPhotoResult(List<Map<String, String>> mapList) {

			}
		});

	}

	/**
	 * Opens the file through the content resolver and decodes it. It returns null when the file
	 * cannot be opened or cannot be decoded, and the stream is closed in finally in both cases.
	 */
	public Bitmap decodeUriAsBitmap(Context context, String filepath) {
		Uri uri = Uri.fromFile(FileUtil.getFile(filepath));
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	
}
