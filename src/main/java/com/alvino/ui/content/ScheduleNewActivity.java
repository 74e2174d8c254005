/*
 * Creates a schedule entry or, when the "flag" extra is 1, shows an existing ScheMegBean read-only
 * until the title button switches it to editing. Both paths save through SendJson to the same add
 * endpoint. An existing entry sends its did, and a new one sends null. An entry can be linked to
 * an app record described by gapp_id, col_id, col_value and value_id. For a new entry these come
 * from the intent and the cached "icon" JSON, and for an existing one GetGappSchedule fetches them
 * and overwrites the fields. Before saving, both times must be set, the start must not be after
 * the end, and the message must not be empty.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.MyOnItemClick;
import com.alvino.model.IconBean;
import com.alvino.model.ScheMegBean;
import com.alvino.ui.adapter.ScheduleGappAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.DialogUtil;
import com.gartelio.datetimepacker.SelectTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 新建日程页面
 */
public class ScheduleNewActivity extends BaseActivity implements
		View.OnClickListener, MyOnItemClick {
	private TextView toptext, righttext, begin_time, end_time, remind_time,
			delete;
	private EditText message;
	private RadioGroup group;
	private RadioButton work, self;
	private ListView mListView;
	private RelativeLayout mRelativeLayout;
	private LinearLayout lly_del;
	/**
	 * "1" is sent for the first radio button and "0" for the second, and "1" is the value used
	 * until the selection changes.
	 */
	private String dtype = "1";
	private String gapp_id = "";// 好app高级功能扩展用
	private String col_id = "";// 表的id
	private String col_value = "";// 数据的值内容
	private String value_id = "";// 数据的id
	private int flag;// 表示是新的日程添加还是已有日程查看
	private ScheMegBean meg;
	/**
	 * Gates editing. While false, the time pickers ignore taps and the title button switches to
	 * edit mode instead of saving.
	 */
	private boolean isput = true;
	private String did, app_name;// 日程的id,好app的名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_new);
		// A missing extra gives 0, which takes the new-entry path, and meg is read only when the
		// flag is 1.
		flag = getIntent().getIntExtra("flag", 0);
		meg = (ScheMegBean) getIntent().getSerializableExtra("schedule");
		gapp_id = getIntent().getStringExtra("gapp_id");
		col_id = getIntent().getStringExtra("col_id");
		col_value = getIntent().getStringExtra("col_value");
		value_id = getIntent().getStringExtra("value_id");// 数据的id内容
		initView();
		initListener();
		if (flag == 1) {
			toptext.setText("日程详情");
			righttext.setText("编辑");
			lly_del.setVisibility(View.VISIBLE);
			// initListener has already run, so if this check changes the selection, the group
			// listener updates dtype to match the stored type.
			if (meg.getDtype().equalsIgnoreCase("工作")) {
				work.setChecked(true);
			} else {
				self.setChecked(true);
			}
			message.setText(meg.getMessage());
			begin_time.setText(meg.getBegin_date());
			end_time.setText(meg.getEnd_date());
			did = meg.getDid();
			// The message box is disabled and isput cleared together, so neither text nor times
			// can change until the edit button is pressed.
			message.setEnabled(false);
			isput = false;

			GetGappSchedule(meg.getDid());// 如果是日程就获取日程是否与好app有关系
		} else {
			/**
			 * 这里是日程为新建日程时如果好app中的调转过来则会显示好app，并把相关信息提交 如果是其他地方新建日程则好app项则不显示
			 */
			String data = ACache.get(getApplicationContext()).getAsString(
					"icon");// app信息
			// The app row appears only when an app id was passed and the cache holds data. If the
			// map lacks that id, the row is shown with an empty list.
			if (!TextUtils.isEmpty(gapp_id) && !TextUtils.isEmpty(data)) {
				mRelativeLayout.setVisibility(View.VISIBLE);
				// The cached JSON is an object keyed by app id, and the value under gapp_id is
				// parsed as an IconBean.
				Map<String, Object> map = JSON.parseObject(data);
				if (map.containsKey(gapp_id)) {
					IconBean bean = JSON.parseObject(map.get(gapp_id)
							.toString(), IconBean.class);
					// In new mode the adapter gets false and this activity as its item callback,
					// and onItemClick(int, int) below hides the app row.
					mListView.setAdapter(new ScheduleGappAdapter(
							ScheduleNewActivity.this, bean, col_value, false,
							this));
				}
			}
		}
	}

	private void GetGappSchedule(String did) {
		RequestParams params = new RequestParams();
		params.put("did", did);
		RequestPost_Host("/app/calendar/a/get_connect.php", params,
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						// Any success reply shows the row and overwrites the link fields, so a
						// later save from edit mode sends the fetched link back.
						mRelativeLayout.setVisibility(View.VISIBLE);
						JSONObject object = JSON.parseObject(responseObj
								.toString());
						IconBean bean = new IconBean();
						app_name = object.getString("app_name");// gapp名称
						bean.setName(app_name);// gapp名称
						bean.setPic(object.getString("pic"));// gapp图片
						gapp_id = object.getString("gapp_id");// gapp id
						col_id = object.getString("col_id");// 该表id
						col_value = object.getString("col_value");// 显示在日程中数据
						value_id = object.getString("value_id");// 该数据的id

						mListView.setAdapter(new ScheduleGappAdapter(
								ScheduleNewActivity.this, bean, col_value,
								true, null));
						DialogUtil.getInstance().dismissProgressDialog();
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						// On failure the row is hidden, but the link fields keep the values passed
						// in the intent.
						mRelativeLayout.setVisibility(View.GONE);
					}

				});
	}

	private void initView() {
		toptext = (TextView) findViewById(R.id.textTitleName);
		lly_del = (LinearLayout) findViewById(R.id.lly_del);
		righttext = (TextView) findViewById(R.id.textTitleRight);
		group = (RadioGroup) findViewById(R.id.rg_sche_radiogroup);
		work = (RadioButton) findViewById(R.id.rg_sche_radio0);
		self = (RadioButton) findViewById(R.id.rg_sche_radio1);
		message = (EditText) findViewById(R.id.et_sche_message);
		begin_time = (TextView) findViewById(R.id.tv_sche_begin_time);
		end_time = (TextView) findViewById(R.id.tv_sche_endtime);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_sche_gapp);
		mListView = (ListView) findViewById(R.id.lv_sche_list);
		delete = (TextView) findViewById(R.id.tv_del);
		toptext.setText("添加日程");
		lly_del.setVisibility(View.GONE);
		righttext.setText("保存");
	}

	private void initListener() {
		mListView.setOnItemClickListener(itemClickListener);
		group.setOnCheckedChangeListener(listener);
		righttext.setOnClickListener(this);
		begin_time.setOnClickListener(this);
		end_time.setOnClickListener(this);
		mRelativeLayout.setOnClickListener(this);
		delete.setOnClickListener(this);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only in view mode does tapping the linked row open the app data, using the gapp_id
			// and value_id fetched earlier.
			if (flag == 1) {
				// 去好app中查看数据
				IntentCreateGapp(gapp_id, value_id);
			}
		}
	};

	RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The second button maps to "0" and any other checked id maps to "1".
			if (checkedId == self.getId()) {
				dtype = "0";
			} else {
				dtype = "1";
			}
		}
	};

	/**
	 * This flag parameter shadows the activity's flag field, and both callers pass "app".
	 */
	private void SendJson(String flag, String did) {
		RequestParams params = new RequestParams();
		params.put("flag", flag);
		params.put("did", did);
		params.put("dtype", dtype);
		// The message and both times are trimmed here, while the checks in onClick use the
		// untrimmed text.
		params.put("message", message.getText().toString().trim());
		params.put("begin_time", begin_time.getText().toString().trim());
		params.put("end_time", end_time.getText().toString().trim());
		params.put("gapp_id", gapp_id);
		params.put("col_id", col_id);
		params.put("col_value", col_value);
		params.put("value_id", value_id);
		RequestPost_Host("/app/calendar/add.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject object = JSON.parseObject(responseObj.toString());
				String state = object.getString("state");
				if (state.equalsIgnoreCase("ok")) {
					AppManager.getAppManager().finishActivity(
							ScheduleNewActivity.this);
				} else {
					ShowToast(getString(R.string.recordingfailed));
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textTitleRight:
			// The first press in view mode only unlocks editing and renames the button to save.
			// Saving needs a second press.
			if (!isput) {
				righttext.setText("保存");
				message.setEnabled(true);
				isput = true;
			} else {
				if (begin_time.getText().toString().isEmpty()
						|| end_time.getText().toString().isEmpty()) {
					ShowToast("时间不能为空！");
				} else {

					// Unparsable text becomes 0. For example, if the end time fails both formats,
					// any valid start is larger than 0 and the save is refused.
					if (getStringToDate(begin_time.getText().toString()) > getStringToDate(end_time
							.getText().toString())) {
						ShowToast("开始时间不能大于结束时间");
					} else {
						if (message.getText().toString().isEmpty()) {
							ShowToast("当前内容为空，请输入内容");
						} else {
							// An existing entry resends its did so the server updates it, while a
							// new entry sends null.
							if (flag == 1) {
								SendJson("app", did);
							} else {
								SendJson("app", null);
							}
						}
					}
				}
			}
			break;
		case R.id.tv_sche_begin_time:
			if (isput) {
				SelectTime mTime = new SelectTime(ScheduleNewActivity.this);
				mTime.showTimerPicker(begin_time);
			}
			break;
		case R.id.tv_sche_endtime:
			if (isput) {
				SelectTime mTime = new SelectTime(ScheduleNewActivity.this);
				mTime.showTimerPicker(end_time);
			}
			break;
		// The delete row is visible only in view mode, where did was taken from meg.
		case R.id.tv_del:
			deleteRequest();
			break;
		}
	}

	private void deleteRequest() {
		RequestParams params = new RequestParams();
		// Deletion reuses the add endpoint, marked by "do" set to "del".
		params.put("do", "del");
		params.put("did", did);
		params.put("isApp", "1");
		RequestPost_Host("/app/calendar/add.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				JSONObject object = JSON.parseObject(responseObj.toString());
				String state = object.getString("state");
				if (state.equalsIgnoreCase("ok")) {
					ShowToast("删除成功");
					AppManager.getAppManager().finishActivity(
							ScheduleNewActivity.this);
				} else {
					ShowToast("删除失败请重试");
				}
			}

			@Override
			public void onFailure(Object reasonObj) {
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}

	/**
	 * Tries the pattern with seconds first, then the one without seconds, and returns 0 when
	 * neither matches. Text that stops at minutes fails the first pattern and is read by the
	 * second.
	 */
	@SuppressLint("SimpleDateFormat")
	public long getStringToDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf_i = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long result = 0;
		try {
			result = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			try {
				result = sdf_i.parse(time).getTime();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public void onItemClick(int id, int position) {
		// Hides the app row when the adapter reports a tap in new mode. The link fields keep their
		// values and are still sent by SendJson.
		mRelativeLayout.setVisibility(View.GONE);
	}
}
