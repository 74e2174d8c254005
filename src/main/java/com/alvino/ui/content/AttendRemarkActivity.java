/*
 * Takes a remark of up to 300 characters and, for a field check-in, up to nine photos, then
 * submits the check-in and returns the server's reply to the caller. The launching Intent supplies
 * the address, isOut and aflag. Photos flow from a tap on the add cell to a camera permission
 * request with code 100, then takePicture, then PhotoUtils, which hands paths back through
 * onActivityResult into mList. Submitting asks for phone-state permission with code 200;
 * getDeviceId_2 reads the device id and builds flag 5 params with photo files, or flag 3 params
 * with aflag, and upLoadingData adds the shared fields and posts. On "ok" it returns an AttendBean
 * with RESULT_OK and finishes.
 */
package com.alvino.ui.content;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MySendItemClick;
import com.alvino.model.AttendBean;
import com.alvino.model.AttendOutBean;
import com.alvino.ui.adapter.AttendOutSendAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.gartelio.utils.FileUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.PhotoUtils;
import com.alvino.utils.UtilsTool;
import com.gartelio.permissiongen.PermissionGen;
import com.gartelio.permissiongen.annotation.PermissionSuccess;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签到备注界面
 * 
 */
public class AttendRemarkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Local paths of taken photos in order; the grid adapter shares this list, and the click
	 * handler treats position mList.size() as the add cell.
	 */
	private ArrayList<String> mList;
	private GridView mGridView;
	private TextView mTitleTv, mRelease;
	private EditText mInput;
	private TextView mNum;
	private AttendOutSendAdapter adapter;
	private PhotoUtils photoUtils;
	/**
	 * Filled in getDeviceId_2 just before upload, so it is only set once phone-state permission is
	 * granted.
	 */
	private String phone_id;
	private boolean isOut;
	private String aflag, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsay);
		Intent intent = getIntent();
		address = intent.getStringExtra("address");
		// isOut defaults to true when the extra is missing, which shows the photo grid and later
		// sends flag 5.
		isOut = intent.getBooleanExtra("isOut", true);
		aflag = intent.getStringExtra("aflag");
		initView();
		setListener();
		setData();
		setPortraitChangeListener();
		// Starting counter value; the text watcher updates it on each edit.
		mNum.setText("0/300");
	}

	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.textTitleName);
		mTitleTv.setText("备注");
		mRelease = (TextView) findViewById(R.id.textTitleRight);
		mRelease.setText("签到");
		mNum = (TextView) findViewById(R.id.newsay_num);
		mGridView = (GridView) findViewById(R.id.newsay_gv);
		mInput = (EditText) findViewById(R.id.newsay_input);
		mInput.setHint("备注：");
		if (!isOut) {
			mGridView.setVisibility(View.GONE);
		}else {
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	private void setListener() {
		mRelease.setOnClickListener(this);
		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Up to the limit the counter reads "n/300" in black; past it, it turns red and
				// shows the excess, e.g. 305 characters gives "-5".
				if (s.length() > 300) {
					mNum.setTextColor(Color.RED);
					mNum.setText("-" + (s.length() - 300));
				} else {
					mNum.setTextColor(Color.BLACK);
					mNum.setText(s.length() + "/300");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setData() {
		mList = new ArrayList<String>();
		adapter = new AttendOutSendAdapter(AttendRemarkActivity.this, mList, new MySendItemClick() {

			@Override
			public void DelitemClick() {
				// The adapter works on the shared mList, so the activity only needs to redraw the
				// grid here.
				adapter.notifyDataSetChanged();
			}
		});
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);// 为GirdView添加点击事件
	}

	/**
	 * 拍照结果侦听
	 */
	private void setPortraitChangeListener() {
		photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
			@Override
			public void onPhotoResult(Map<String, String> maps) {
				// Each value of the result map is added as one photo path; the keys are not used.
				for (String str : maps.values()) {
					mList.add(str);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onPhotoResult(List<Map<String, String>> mapList) {
			}

			@Override
			public void onPhotoCancel() {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Once nine photos are held, no more can be added; taps on existing photos do nothing
		// here.
		if (mList.size() != 9) {
			if (position == mList.size()) {

				if (FileUtil.checkSDCardAvailable()) {
					// When the camera permission is granted, PermissionGen calls the method
					// annotated with request code 100, takePicture.
					PermissionGen.needPermission(AttendRemarkActivity.this, 100, Manifest.permission.CAMERA);
				}else {
					ShowToast(getString(R.string.no_sdcard));
				}
			}
		}
	}

	@PermissionSuccess(requestCode = 100)
	private void takePicture() {
		photoUtils.takePicture(AttendRemarkActivity.this);
	}

	@PermissionSuccess(requestCode = 200)
	private void getDeviceId_2() {
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs READ_PHONE_STATE, which is why this runs only through the code 200
		// permission callback.
		phone_id = TelephonyMgr.getDeviceId();

		RequestParams params = new RequestParams();
		if (isOut) {// 上传外勤
			params.put("flag", "5");
			for (int i = 0; i < mList.size(); i++) {
				// Each photo is sent as file0, file1 and so on, in list order.
				params.put("file" + i, FileUtil.getFile(mList.get(i)));// 文件
			}
		}else {// 上传签到
			params.put("flag", "3");
			params.put("aflag", aflag);
		}
		upLoadingData(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 5 with RESULT_OK go to PhotoUtils; for codes 100 and 200, on
		// Android M and later, the permission is checked again and the matching action runs,
		// otherwise a toast asks for the permission.
		if (resultCode == RESULT_OK && requestCode == 5) {
			photoUtils.onActivityResult(AttendRemarkActivity.this, requestCode, resultCode, data);
		} else if (requestCode == 100 || requestCode == 200) {
			if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				takePicture();
			}else if (requestCode == 200 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
					&& checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				getDeviceId_2();
			}else {
				ShowToast(getString(R.string.rc_permission_grant_needed));
			}
		}
	}

	@Override
	public void onBackPressed() {
		CloseKeyBoard();
		// Leaves at once when nothing was typed and no photo taken; otherwise a dialog confirms
		// before discarding the input.
		if (mInput.length() == 0 && mList.size() == 0) {
			AppManager.getAppManager().finishActivity(this);
		} else {
			MyDialogTool.showCustomDialog(AttendRemarkActivity.this, "是否退出编辑?", new MyDialogTool.DialogCallBack() {

				@Override
				public void setOnConfrimListener() {
					AppManager.getAppManager().finishActivity(AttendRemarkActivity.this);
				}

				@Override
				public void setOnCancelListener() {

				}
			});
		}
	}

	@Override
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:

			// Over 300 characters blocks the submit; otherwise the flow goes on through the
			// phone-state permission request.
			if (mInput.length() > 300) {
				Toast.makeText(AttendRemarkActivity.this, "最多只能300字", Toast.LENGTH_SHORT).show();
			} else {
				CloseKeyBoard();
				PermissionGen.needPermission(AttendRemarkActivity.this, 200, Manifest.permission.READ_PHONE_STATE);
			}
			break;
		default:
			break;
		}
	}

	private void upLoadingData(RequestParams params) {
		DialogUtil.getInstance().showProgressDialog(this);
		
		// These fields go with both flags; "time" is today's date without a time of day.
		params.put("device", UtilsTool.getDevice2());
		params.put("time", DateUtils.getNowDate("yyyy-MM-dd"));
		params.put("address", address);
		params.put("remark", mInput.getText().toString());
		params.put("phone_id", phone_id);
		
		RequestPost_UpLoadFile("/app/attend/a/data.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject object = JSON.parseObject(responseObj.toString());
				// "repeat" means the check-in already exists, "ok" is success, and any other state
				// is passed to erralert; the progress dialog is dismissed on every path.
				if (object.getString("state").equals("repeat")) {
					ShowToast("您已经签到了，请不要重复签到");
				}else if (object.getString("state").equals("ok")) {
					Intent intent = new Intent();
					AttendBean bean = new AttendBean();
					if (isOut) {// 上传外勤
						// A field check-in returns only the "waiqin" list, set on a fresh bean; a
						// regular check-in parses the whole bean from "info".
						bean.setWaiqin(JSON.parseArray(object.getJSONArray("waiqin").toString(), AttendOutBean.class));
					}else {// 上传签到
						bean = JSON.parseObject(object.getString("info"), AttendBean.class);
					}
					intent.putExtra("AttendBean", bean);
					// The caller reads the result bean under the "AttendBean" key.
					setResult(RESULT_OK, intent);
					ShowToast("签到成功");
					AppManager.getAppManager().finishActivity(AttendRemarkActivity.this);
				}else {
					erralert(object.getString("state"));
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
