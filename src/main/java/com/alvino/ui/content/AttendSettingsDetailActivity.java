/*
 * Edits one check-in rule. When the launching intent carries a "sid" extra, the rule is fetched
 * from the server with flag "4"; otherwise the form starts with days 1 to 5. refreshViews fills
 * the form from the fetched bean, and the user changes fields through time pickers, a range dialog
 * and three child screens whose results return in onActivityResult. On save, onClick checks the
 * name, Wi-Fi and location fields, then submitChanges posts everything with flag "2". The fields
 * bean, week, gps_LauLog, mLocation and distanceValue hold the state that these steps share.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AttendSettingDetailBean;
import com.alvino.model.AttendWIFIBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.gapp.GpsActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.MyDialogTool;
import com.gartelio.datetimepacker.SelectTime;

import java.util.List;

/**
 * 签到设置详情
 * 
 */
public class AttendSettingsDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView title, submit;
	private EditText name;
	private TextView iswork;
	private TextView time1, time2, time3, time4, time5, time6, beforeWorkStart, beforeWorkEnd, afterWorkStart, afterWorkEnd, tv_wifi,
			tv_wifiValues;
	private TextView distance;
	private ToggleButton switch1, switch2, switch3, switch4, switch5, switch6, isAttend_diatance, isAttendOut, isWifiAttendOut;
	/**
	 * Built while switch1..switch6 are still null, so the slots start empty; initViews fills them
	 * with the real views, and every later step uses these arrays rather than the individual
	 * fields.
	 */
	private ToggleButton[] switches = { switch1, switch2, switch3, switch4, switch5, switch6 };
	private TextView[] timePickers = { time1, time2, time3, time4, time5, time6 };
	private TextView changeLocation;
	private RadioButton startWork1, startWork2, startWork3, startWork4,
			startWork5, startWork6;
	private RadioButton endWork1, endWork2, endWork3, endWork4, endWork5,
			endWork6;
	/**
	 * Replaced by the server copy in getRecords. It also carries the chosen Wi-Fi MACs and names
	 * between onActivityResult and submitChanges.
	 */
	private AttendSettingDetailBean bean;
	/**
	 * Holds the first two comma-separated fields of a location string. It stays null when the
	 * location has no such fields, and the save check then rejects the distance setting.
	 */
	private String gps_LauLog;// 经纬度
	private String mLocation;// 定位地点
	/**
	 * Comma-separated day numbers 1 to 7, such as "1,2,3,4,5"; it is sent as "datetime" and turned
	 * into a label by getWeek.
	 */
	private String week;
	/**
	 * Placeholder for an unset time. submitChanges compares each time view's text with it to
	 * decide whether to send that field.
	 */
	private String str = "请选择时间";
	private String mSid;
	private SelectTime mTime;
	/**
	 * Scratch flag reused for each of the six start/end radio pairs in refreshViews.
	 */
	private boolean isStartWork = true;// 上班：true. 下班：false
	/**
	 * Range in metres. 0 means no range has been chosen, and the save check rejects that while the
	 * distance toggle is on.
	 */
	private int distanceValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_settings_details);
		// initViews must run first because it fills the arrays that setListeners walks over.
		initViews();
		setListeners();
		mSid = getIntent().getStringExtra("sid");
		bean = new AttendSettingDetailBean();
		// Without a sid this is a new rule, so the bean stays empty and only the workday label
		// needs an initial value.
		if (mSid != null)
			getRecords(mSid);
		else {
			week = "1,2,3,4,5";
			iswork.setText(getWeek(week));
		}
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.textTitleName);
		title.setText("编辑签到类型");
		title.setFocusable(true);
		title.setFocusableInTouchMode(true);
		tv_wifi=(TextView)findViewById(R.id.tv_wifi);
		tv_wifiValues=(TextView)findViewById(R.id.tv_wifiValues);
		submit = (TextView) findViewById(R.id.textTitleRight);
		submit.setText("保存");
		name = (EditText) findViewById(R.id.group_name);
		// Fills the array slots, which were left null when the arrays were declared.
		timePickers[0] = (TextView) findViewById(R.id.time1);
		timePickers[1] = (TextView) findViewById(R.id.time2);
		timePickers[2] = (TextView) findViewById(R.id.time3);
		timePickers[3] = (TextView) findViewById(R.id.time4);
		timePickers[4] = (TextView) findViewById(R.id.time5);
		timePickers[5] = (TextView) findViewById(R.id.time6);
		switches[0] = (ToggleButton) findViewById(R.id.switch1);
		switches[1] = (ToggleButton) findViewById(R.id.switch2);
		switches[2] = (ToggleButton) findViewById(R.id.switch3);
		switches[3] = (ToggleButton) findViewById(R.id.switch4);
		switches[4] = (ToggleButton) findViewById(R.id.switch5);
		switches[5] = (ToggleButton) findViewById(R.id.switch6);
		beforeWorkStart = (TextView) findViewById(R.id.before_work_start);
		afterWorkStart = (TextView) findViewById(R.id.after_work_start);
		beforeWorkEnd = (TextView) findViewById(R.id.before_work_end);
		afterWorkEnd = (TextView) findViewById(R.id.after_work_end);
		changeLocation = (TextView) findViewById(R.id.change_location);
		distance = (TextView) findViewById(R.id.distance);
		isAttend_diatance = (ToggleButton) findViewById(R.id.isAttend_distance);
		isAttendOut = (ToggleButton) findViewById(R.id.isAttendOut);//允许外勤打卡
		isWifiAttendOut=(ToggleButton)findViewById(R.id.isWifiAttendOut);//是否开启wifi打卡
		startWork1 = (RadioButton) findViewById(R.id.check_in_radio_btn1);
		startWork2 = (RadioButton) findViewById(R.id.check_in_radio_btn2);
		startWork3 = (RadioButton) findViewById(R.id.check_in_radio_btn3);
		startWork4 = (RadioButton) findViewById(R.id.check_in_radio_btn4);
		startWork5 = (RadioButton) findViewById(R.id.check_in_radio_btn5);
		startWork6 = (RadioButton) findViewById(R.id.check_in_radio_btn6);
		endWork1 = (RadioButton) findViewById(R.id.check_out_radio_btn1);
		endWork2 = (RadioButton) findViewById(R.id.check_out_radio_btn2);
		endWork3 = (RadioButton) findViewById(R.id.check_out_radio_btn3);
		endWork4 = (RadioButton) findViewById(R.id.check_out_radio_btn4);
		endWork5 = (RadioButton) findViewById(R.id.check_out_radio_btn5);
		endWork6 = (RadioButton) findViewById(R.id.check_out_radio_btn6);
		iswork = (TextView) findViewById(R.id.iswork);
		mTime = new SelectTime(this);
	}

	private void setListeners() {
		// Every time view starts with the placeholder, and refreshViews later replaces it with any
		// stored value.
		for (TextView timePicker : timePickers) {
			timePicker.setText(str);
			timePicker.setOnClickListener(this);
		}
		submit.setOnClickListener(this);
		beforeWorkStart.setOnClickListener(this);
		beforeWorkStart.setText(str);
		afterWorkStart.setOnClickListener(this);
		afterWorkStart.setText(str);
		beforeWorkEnd.setOnClickListener(this);
		beforeWorkEnd.setText(str);
		afterWorkEnd.setOnClickListener(this);
		afterWorkEnd.setText(str);
		changeLocation.setOnClickListener(this);
		changeLocation.setText("请选择位置");
		distance.setOnClickListener(this);
		distance.setText("请选择范围");
		isWifiAttendOut.setOnClickListener(this);
		tv_wifiValues.setOnClickListener(this);
		tv_wifiValues.setText(R.string.attend_wifi_text);
		iswork.setOnClickListener(this);
	}
	/**
	 * 判断是否开启了WIFI 设备
	 */
	public boolean isLinkWIFI() {
		// Reports whether the Wi-Fi radio is enabled; onClick uses this before it lets Wi-Fi
		// check-in turn on.
		WifiManager mWifi = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return mWifi.isWifiEnabled();
	}
	// 根据WiFi打卡开关更新WiFi选项的可点击状态和颜色
			public void isOpenWiFi() {
				// When the toggle is off, the Wi-Fi row is greyed and made unclickable, so the
				// network picker cannot open.
				if (isWifiAttendOut.isChecked()) {
					tv_wifiValues.setClickable(true);
					tv_wifi.setTextColor(getResources().getColor(
							R.color.textcolor_black));
					tv_wifiValues.setTextColor(getResources().getColor(
							R.color.textcolor3));
				} else {
					tv_wifiValues.setClickable(false);
					tv_wifi.setTextColor(getResources().getColor(
							R.color.textcolor_gray));
					tv_wifiValues.setTextColor(getResources().getColor(
							R.color.textcolor_gray));
				}
			}

	private void getRecords(String sid) {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "4");
		params.put("sid", sid);
		// RequestDate parses the response into an AttendSettingDetailBean before onSuccess
		// receives it.
		RequestPost_Host("/app/attend/a/data.php",
				params, new RequestDate(AttendSettingDetailBean.class, new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						// The server bean replaces the empty one, so its stored Wi-Fi MACs and
						// names are reused on save unless the user picks again.
						bean = (AttendSettingDetailBean) responseObj;
						week = bean.getDatetime();
						iswork.setText(getWeek(week));
						refreshViews(bean);
						DialogUtil.getInstance().dismissProgressDialog();
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				}));
	}

	private void refreshViews(AttendSettingDetailBean bean) {
		name.setText(bean.getTitle());
		// The server uses an empty string or "0" for an unset time, and both show the placeholder.
		timePickers[0].setText((bean.getAtime1().isEmpty() || bean.getAtime1().equals("0")) ? str : bean.getAtime1());
		timePickers[1].setText((bean.getAtime2().isEmpty() || bean.getAtime2().equals("0")) ? str : bean.getAtime2());
		timePickers[2].setText((bean.getAtime3().isEmpty() || bean.getAtime3().equals("0")) ? str : bean.getAtime3());
		timePickers[3].setText((bean.getAtime4().isEmpty() || bean.getAtime4().equals("0")) ? str : bean.getAtime4());
		timePickers[4].setText((bean.getAtime5().isEmpty() || bean.getAtime5().equals("0")) ? str : bean.getAtime5());
		timePickers[5].setText((bean.getAtime6().isEmpty() || bean.getAtime6().equals("0")) ? str : bean.getAtime6());
		// Only "1" counts as on; any other string leaves the switch off.
		switches[0].setChecked(bean.getSwi_1().equals("1"));
		switches[1].setChecked(bean.getSwi_2().equals("1"));
		switches[2].setChecked(bean.getSwi_3().equals("1"));
		switches[3].setChecked(bean.getSwi_4().equals("1"));
		switches[4].setChecked(bean.getSwi_5().equals("1"));
		switches[5].setChecked(bean.getSwi_6().equals("1"));
		beforeWorkStart.setText(bean.getWorktime_f().isEmpty() ? str : bean.getWorktime_f());
		afterWorkStart.setText(bean.getWorktime_b().isEmpty() ? str : bean.getWorktime_b());
		beforeWorkEnd.setText(bean.getWorkafter_f().isEmpty() ? str : bean.getWorkafter_f());
		afterWorkEnd.setText(bean.getWorkafter_b().isEmpty() ? str : bean.getWorkafter_b());
		// A null or "1" commute means start of work; any other value, such as "2" as written by
		// submitChanges, checks the end-of-work button.
		isStartWork = (bean.getCommute_1() == null || bean.getCommute_1().equals("1")) ? true : false;
		startWork1.setChecked(isStartWork);
		endWork1.setChecked(!isStartWork);
		isStartWork = (bean.getCommute_2() == null || bean.getCommute_2().equals("1")) ? true : false;
		startWork2.setChecked(isStartWork);
		endWork2.setChecked(!isStartWork);
		isStartWork = (bean.getCommute_3() == null || bean.getCommute_3().equals("1")) ? true : false;
		startWork3.setChecked(isStartWork);
		endWork3.setChecked(!isStartWork);
		isStartWork = (bean.getCommute_4() == null || bean.getCommute_4().equals("1")) ? true : false;
		startWork4.setChecked(isStartWork);
		endWork4.setChecked(!isStartWork);
		isStartWork = (bean.getCommute_5() == null || bean.getCommute_5().equals("1")) ? true : false;
		startWork5.setChecked(isStartWork);
		endWork5.setChecked(!isStartWork);
		isStartWork = (bean.getCommute_6() == null || bean.getCommute_6().equals("1")) ? true : false;
		startWork6.setChecked(isStartWork);
		endWork6.setChecked(!isStartWork);
		// A location of three or more comma fields is split: the first two become gps_LauLog and
		// the third the shown place name. For example, "a,b,Office" gives gps_LauLog "a,b" and
		// mLocation "Office".
		if (bean.getLocation() != null && bean.getLocation().split(",").length >= 3) {
			String[] location = bean.getLocation().split(",");
			changeLocation.setText(location[2]);
			gps_LauLog = location[0] + "," + location[1];
			mLocation = location[2];
			isAttend_diatance.setChecked(true); // 展开范围
		} else if (bean.getLocation() != null && !bean.getLocation().isEmpty()) {
			changeLocation.setText(bean.getLocation());
			mLocation = bean.getLocation();
			isAttend_diatance.setChecked(true); // 展开范围
		} else {
			changeLocation.setText("请选择位置");
			isAttend_diatance.setChecked(false);
		}
		// An empty range or "0" counts as none. Otherwise the value must parse as an int; for
		// example, "300" shows "300m" and sets distanceValue to 300.
		if (bean.getRange().isEmpty() || bean.getRange().equals("0")) {
			distance.setText("请选择范围");
		} else {
			distance.setText(bean.getRange() + "m");
			distanceValue = Integer.parseInt(bean.getRange());
		}
		// Outside check-in is on only when is_out is exactly "1".
		isAttendOut.setChecked((bean.getIs_out() == null || bean.getIs_out().isEmpty() || !bean.getIs_out().equals("1")) ? false : true);
		isWifiAttendOut.setChecked((bean.getWifi_on() == null || !"1".equals(bean.getWifi_on())) ? false : true);
		isOpenWiFi();
		// With Wi-Fi on but no stored name, the default prompt is shown; in every other case the
		// stored name is shown as it is.
		if(isWifiAttendOut.isChecked() && TextUtils.isEmpty(bean.getWifi_name())){
			tv_wifiValues.setText(R.string.attend_wifi_text);
		}else{
			tv_wifiValues.setText(bean.getWifi_name());
		}
		
		
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		// A time view opens its picker only while the switch at the same index is on. The loop
		// stops after the first match, and the switch below then finds no case for that id.
		for (int i = 0; i < switches.length; i++){
			if (switches[i].isChecked() && v.getId() == timePickers[i].getId()){
				ShowTimeDialog(timePickers[i]);
				break;
			}
		}
		switch (v.getId()) {
		case R.id.before_work_start:
			ShowTimeDialog(beforeWorkStart);
			break;
		case R.id.after_work_start:
			ShowTimeDialog(afterWorkStart);
			break;
		case R.id.before_work_end:
			ShowTimeDialog(beforeWorkEnd);
			break;
		case R.id.after_work_end:
			ShowTimeDialog(afterWorkEnd);
			break;
		case R.id.change_location:
			// Location and range can be edited only while the distance toggle is on.
			if (isAttend_diatance.isChecked()) {
				Intent openMapIntent = new Intent(mContext, GpsActivity.class);
				openMapIntent.putExtra("state", 4);
				startActivityForResult(openMapIntent, 0);
			}
			break;
		case R.id.distance:
			if (isAttend_diatance.isChecked())
				createNumberPicker();
			break;
		case R.id.isWifiAttendOut://选择wifi开关
			// By the time onClick runs, the toggle has already flipped. So when Wi-Fi is enabled,
			// this only updates the row style to match the new state.
			if(isLinkWIFI()){
				isOpenWiFi();
				if(TextUtils.isEmpty(tv_wifiValues.getText().toString().trim())){
					tv_wifiValues.setText(R.string.attend_wifi_text);
				}
			}else{
				// If Wi-Fi is off, the toggle is forced back off and the row greyed by hand, and a
				// dialog offers to open the system Wi-Fi settings.
				isWifiAttendOut.setChecked(false);
				tv_wifiValues.setClickable(false);
				tv_wifi.setTextColor(getResources().getColor(
						R.color.textcolor_gray));
				tv_wifiValues.setTextColor(getResources().getColor(
						R.color.textcolor_gray));
				MyDialogTool.showCustomDialog(this, "您未连接WiFi，是否设置您的WiFi？", new MyDialogTool.DialogCallBack() {
					@Override
					public void setOnConfrimListener() {//确定
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
					@Override
					public void setOnCancelListener() {//取消
					}
				});
			}
			break;
		case R.id.tv_wifiValues://wifi选择
			// Passes the current bean so the picker screen can see the networks already chosen;
			// the list comes back under request code 2001.
			Intent intent=new Intent(this, AttendSettingsWIFIActivity.class);
			intent.putExtra("bean", bean);
			startActivityForResult(intent, 2001);
			break;
		case R.id.iswork:
			Intent intentwork=new Intent(this, AttendWorkActivity.class);
			intentwork.putExtra("week", week);
			startActivityForResult(intentwork, 22);
			break;
		case R.id.textTitleRight:
			// The name is required. Each failed check shows a toast and breaks out before
			// submitChanges runs.
			if (name.getText().toString().trim().isEmpty()) {
				ShowToast("类型名称不能为空");
				break;
			}
			//选择wifi和位置是二选一，所以有判断
			if(isWifiAttendOut.isChecked()){
				// Wi-Fi and location check-in exclude each other. With Wi-Fi on, at least one MAC
				// must be stored, and the distance toggle is cleared so submitChanges sends no
				// location or range.
				if(TextUtils.isEmpty(bean.getWifi_addr())){
					ShowToast("您当前未选择Wi-Fi");
					break;
				}else{//wifi是互斥的
					isAttend_diatance.setChecked(false);
				}
			}else if(isAttend_diatance.isChecked()&&(TextUtils.isEmpty(gps_LauLog) || distanceValue==0)){
				ShowToast("您当前未选择地点或范围");
				break;
			}
			// This line is reached only when every check above has passed.
			submitChanges();
			break;
		default:
			break;
		}
	}

	/**
	 * The picker returns a time in "HH:mm" form and writes it into the view that was tapped, which
	 * is the value submitChanges later reads.
	 */
	private void ShowTimeDialog(final TextView textView) {
		mTime.showTimerPicker_format(textView, "HH:mm", new SelectTime.OnOKListener() {
			@Override
			public void getData(String date) {
				textView.setText(date);
			}
		});// format:HH:mm
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 0 is the map screen, opened with state 4. Its "data" string is split the same way
		// as the stored location: three or more fields set both gps_LauLog and the place name,
		// while fewer fields set only the name.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			String data1 = data.getStringExtra("data");
			if (data1.split(",").length >= 3) {
				gps_LauLog = data1.split(",")[0] + "," + data1.split(",")[1];
				changeLocation.setText(data1.split(",")[2]);
				mLocation = data1.split(",")[2];
			} else {
				changeLocation.setText(data1);
				mLocation = data1;
			}
		}
		// Code 22 is the workday screen; it returns the new day list under "weekBuffer" in a
		// bundle named "bean".
		if (requestCode == 22 && resultCode == Activity.RESULT_OK) {
			week = data.getBundleExtra("bean").getString("weekBuffer");
			iswork.setText(getWeek(week));
		}
		// Code 2001 is the Wi-Fi picker, which returns a serialized list of the chosen networks.
		if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
			List<AttendWIFIBean> list = (List<AttendWIFIBean>) data.getBundleExtra("bean").getSerializable("bean");
			StringBuilder addr= new StringBuilder();
			StringBuilder name = new StringBuilder();
			// MACs and names are joined in the same order, so the entries at each position match.
			// For example, networks A and B give addr "macA,macB" and name "A,B".
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					addr.append(list.get(i).getRoute_Mac());
					name.append(list.get(i).getWifi_name());
					if (i < list.size() - 1) {
						addr.append(",");
						name.append(",");
					}
				}
				bean.setWifi_addr(addr.toString());
				bean.setWifi_name(name.toString());
			} else {
				// An empty selection stores the default prompt as the name and an empty addr, so
				// saving with Wi-Fi on is then refused.
				bean.setWifi_name(getString(R.string.attend_wifi_text));
				bean.setWifi_addr("");
			}
			tv_wifiValues.setText(bean.getWifi_name());
		}
	}

	/**
	 * Turns a day list into a label. Each entry must parse as an int, numbers outside 1 to 7 are
	 * skipped, and at least one must match, because the trailing-comma removal needs a non-empty
	 * buffer.
	 */
	private String getWeek(String Weeklist) {
		String week = "";
		String[] weeks=Weeklist.split(",");
		StringBuffer weekinfo = new StringBuffer();
		// Only the exact string "1,2,3,4,5" gets the workday label; the same days in another order
		// or with spaces go through the loop.
		if (Weeklist.equals("1,2,3,4,5")) {
			week = "工作日";
		} else {
			for (String week1 : weeks) {
				if (Integer.parseInt(week1) == 1) {
					weekinfo.append("星期一" + ",");
				} else if (Integer.parseInt(week1) == 2) {
					weekinfo.append("星期二" + ",");
				} else if (Integer.parseInt(week1) == 3) {
					weekinfo.append("星期三" + ",");
				} else if (Integer.parseInt(week1) == 4) {
					weekinfo.append("星期四" + ",");
				} else if (Integer.parseInt(week1) == 5) {
					weekinfo.append("星期五" + ",");
				} else if (Integer.parseInt(week1) == 6) {
					weekinfo.append("星期六" + ",");
				} else if (Integer.parseInt(week1) == 7) {
					weekinfo.append("星期日" + ",");
				}
			}
			// Drops the comma after the last day; for example, "6,7" becomes "星期六,星期日".
			weekinfo.deleteCharAt(weekinfo.length() - 1);
			week = weekinfo.toString();
		}
		return week;
	}

	/**
	 * Shows a picker over 15 fixed ranges from 10 to 1000 metres. The picker works on indices 0 to
	 * 14, and the displayed strings map each index back to a value.
	 */
	@SuppressLint("InflateParams")
	private void createNumberPicker() {
		final String[] num = { "10", "20", "30", "40", "50", "100", "200",
				"300", "400", "500", "600", "700", "800", "900", "1000" };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View distancePicker = LayoutInflater.from(mContext).inflate(R.layout.dialog_distance_numpicker, null);
		final NumberPicker units = (NumberPicker) distancePicker.findViewById(R.id.dialog_distance_picker);
		units.setDisplayedValues(num);
		units.setMinValue(0);
		units.setMaxValue(num.length - 1);
		units.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		builder.setView(distancePicker);
		builder.setPositiveButton(R.string.text_right,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The picker value is an index into num; for example, index 5 gives "100",
						// shown as "100m", and sets distanceValue to 100.
						distance.setText(num[units.getValue()] + "m");
						distanceValue = Integer.parseInt(num[units.getValue()]);
					}
				})
				.setNegativeButton(R.string.text_cancel, null).show();
	}

	/**
	 * The sid is included only when editing an existing rule. Times are sent only when they are
	 * set, and location and range only while the distance toggle is on.
	 */
	private void submitChanges() {
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("flag", "2");
		params.put("title", name.getText().toString());
		// Sends "1" for start of work and "2" for end of work, which refreshViews reads back.
		params.put("commute_1", startWork1.isChecked() ? "1" : "2");
		params.put("commute_2", startWork2.isChecked() ? "1" : "2");
		params.put("commute_3", startWork3.isChecked() ? "1" : "2");
		params.put("commute_4", startWork4.isChecked() ? "1" : "2");
		params.put("commute_5", startWork5.isChecked() ? "1" : "2");
		params.put("commute_6", startWork6.isChecked() ? "1" : "2");
		params.put("datetime", week);
		// A time is sent only when its switch is on and the view no longer shows the placeholder.
		if (switches[0].isChecked() && !timePickers[0].getText().toString().equals(str))
			params.put("atime1", timePickers[0].getText().toString());
		if (switches[1].isChecked() && !timePickers[1].getText().toString().equals(str))
			params.put("atime2", timePickers[1].getText().toString());
		if (switches[2].isChecked() && !timePickers[2].getText().toString().equals(str))
			params.put("atime3", timePickers[2].getText().toString());
		if (switches[3].isChecked() && !timePickers[3].getText().toString().equals(str))
			params.put("atime4", timePickers[3].getText().toString());
		if (switches[4].isChecked() && !timePickers[4].getText().toString().equals(str))
			params.put("atime5", timePickers[4].getText().toString());
		if (switches[5].isChecked() && !timePickers[5].getText().toString().equals(str))
			params.put("atime6", timePickers[5].getText().toString());
		if (mSid != null)
			params.put("sid", mSid);
		// Both location_on and wifi_on below take their value from the Wi-Fi toggle.
		params.put("location_on", isWifiAttendOut.isChecked() ? "1" : "0");//wifi开关
		// The location is rebuilt as gps_LauLog plus the place name, the same comma format that
		// refreshViews and onActivityResult split.
		if (isAttend_diatance.isChecked()) {
			params.put("location", gps_LauLog + "," + mLocation);
			params.put("range", "" + distanceValue);
		}
		params.put("swi_1", switches[0].isChecked() ? "1" : "0");
		params.put("swi_2", switches[1].isChecked() ? "1" : "0");
		params.put("swi_3", switches[2].isChecked() ? "1" : "0");
		params.put("swi_4", switches[3].isChecked() ? "1" : "0");
		params.put("swi_5", switches[4].isChecked() ? "1" : "0");
		params.put("swi_6", switches[5].isChecked() ? "1" : "0");
		// Work window times are sent only when set; the trimmed text is compared with the
		// placeholder.
		if (!beforeWorkStart.getText().toString().trim().equals(str))
			params.put("worktime_f", beforeWorkStart.getText().toString().trim());
		if (!afterWorkStart.getText().toString().trim().equals(str))
			params.put("worktime_b", afterWorkStart.getText().toString().trim());
		if (!beforeWorkEnd.getText().toString().trim().equals(str))
			params.put("workafter_f", beforeWorkEnd.getText().toString().trim());
		if (!afterWorkEnd.getText().toString().trim().equals(str))
			params.put("workafter_b", afterWorkEnd.getText().toString().trim());
		params.put("is_out", isAttendOut.isChecked() ? "1" : "0");
		params.put("wifi_on", isWifiAttendOut.isChecked() ? "1" : "0");//wifi开关
		// The Wi-Fi MACs and names come from the bean, as filled by getRecords or by code 2001 in
		// onActivityResult.
		params.put("wifi_addr", bean.getWifi_addr());
		params.put("wifi_name", bean.getWifi_name());
		RequestPost_Host("/app/attend/a/data.php",
				params, new RequestListener() {
					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						// The response must be JSON with a "state" field. Only "ok" closes the
						// screen; any other value shows a failure toast and keeps the form open.
						if (JSON.parseObject(responseObj.toString()).getString("state").equals("ok")) {
							Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show();
							AppManager.getAppManager().finishActivity(AttendSettingsDetailActivity.this);
						} else
							Toast.makeText(mContext, "保存失败！", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				});
	}

}
