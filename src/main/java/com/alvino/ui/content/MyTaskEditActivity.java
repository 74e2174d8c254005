/*
 * Shows a form that creates a new task, or edits one passed in as a serialized extra, and posts it
 * to the server. onCreate reads the cached user and the intent extras; then initViews fills the
 * widgets from the task bean and setListeners wires up clicks, the seek bar and the urgency radio
 * group. Manager and participant choices come back through onActivityResult, and participant
 * changes from the adapter come back through setDate; both keep the manager, takers and level
 * fields in step with the screen. Labels exist only as child views of labels_ll until getLabels
 * joins them with commas at save time, when onClick validates the form and submitTaskChange posts
 * it.
 */
package com.alvino.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alvino.R;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.WorkReportCallBackReplay;
import com.alvino.model.MyTaskDetailBean;
import com.alvino.model.UserBean;
import com.alvino.tool.view.CircleImageView;
import com.alvino.tool.view.MyHorizontalScrollView;
import com.alvino.ui.adapter.MyTaskTakersAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.DateUtils;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.UtilsTool;
import com.gartelio.datetimepacker.SelectTime;

import java.util.List;

/**
 * The activity is its own click listener for the save button, the time fields, the avatars and the
 * chooser icons. It is also passed to every MyTaskTakersAdapter it builds, and setDate is how that
 * adapter reports an updated participant list.
 */
public class MyTaskEditActivity extends BaseActivity implements View.OnClickListener, WorkReportCallBackReplay {

	private TextView title;
	private TextView titleRight;
	private CircleImageView createrAvatar;
	private EditText taskTheme;
	private EditText taskDescription;
	private TextView beginTime;
	private TextView endTime;
	private MyHorizontalScrollView myHorizontalScrollView;
	private CircleImageView managerAvatar;
	private GridView takerAvatars;
	private TextView progress_tv;
	private SeekBar progressSeekbar;
	private RadioGroup emergency;
	private RadioButton normal;
	private RadioButton urgent;
	private RadioButton extremlyUrgent;
	private ImageView changeManager, addTakers;
	private MyTaskTakersAdapter takersAdapter;
	private EditText addLabels;
	private HorizontalScrollView labels_sv;
	private LinearLayout labels_ll;

	private Context mContext;
	private UserBean mUserBean;
	private MyTaskDetailBean myTaskBean;
	/**
	 * Comma-joined participant uids, e.g. "u1,u2". It stays null until the bean, onActivityResult
	 * or setDate fills it, and saving is refused while it is null or empty.
	 */
	private String takers;
	/**
	 * Uid of the responsible person. It must be non-empty to save, and it is sent unchanged as the
	 * manager parameter.
	 */
	private String manager;
	private String managerName;
	private TextView creater_position;
	/**
	 * Optional id from the launching intent; when it is absent, submitTaskChange receives "0"
	 * instead.
	 */
	private String ptid;
	/**
	 * 0:普通 1：紧急 2：非常紧急
	 */
	private int level = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytask_edit);

		mContext = MyTaskEditActivity.this;
		// The cached user supplies the creator uid for new tasks, the creator avatar and the
		// position text.
		mUserBean = (UserBean) ACache.get(getApplicationContext()).getAsObject("userBean");

		Intent intent = MyTaskEditActivity.this.getIntent();
		if (intent.hasExtra("ptid")) {
			ptid = intent.getStringExtra("ptid");
		}
		if (intent.hasExtra("myTaskBean")) {
			// Edit mode copies manager, name and level from the bean, so a save with no changes
			// resends the same values.
			myTaskBean = (MyTaskDetailBean) intent.getSerializableExtra("myTaskBean");
			manager = myTaskBean.getManager();
			managerName = myTaskBean.getManager_name();
			level = myTaskBean.getLevel();
		} else {
			// New task: the bean has no tid, which later selects the "新建任务" title and flag "1" on
			// submit.
			myTaskBean = new MyTaskDetailBean();
			myTaskBean.setCreater(mUserBean.getUid());
		}
		// initViews must run first, because setListeners attaches listeners to views that
		// initViews looks up; otherwise those fields would still be null.
		initViews();
		setListeners();
	}

	private void initViews() {
		// The presence of a tid is the only thing that tells edit mode from create mode, both here
		// and in submitTaskChange.
		if (myTaskBean.getTid() != null) {
			title = (TextView) findViewById(R.id.textTitleName);
			title.setText("编辑任务");
		} else {
			title = (TextView) findViewById(R.id.textTitleName);
			title.setText("新建任务");
		}
		titleRight = (TextView) findViewById(R.id.textTitleRight);
		titleRight.setText("保存");

		createrAvatar = (CircleImageView) findViewById(R.id.mytask_creator_avatar);
		UtilsTool.imageload_Circle(mContext, createrAvatar, mUserBean.getAvatar());

		taskTheme = (EditText) findViewById(R.id.tv_task_theme);
		taskTheme.setText(myTaskBean.getTname());
		taskDescription = (EditText) findViewById(R.id.mytask_description);
		taskDescription.setText(myTaskBean.getTdesc());
		beginTime = (TextView) findViewById(R.id.begin_time);
		beginTime.setText(myTaskBean.getBegin_time_show());
		endTime = (TextView) findViewById(R.id.end_time);
		endTime.setText(myTaskBean.getEnd_time_show());

		myHorizontalScrollView = (MyHorizontalScrollView) findViewById(R.id.mytask_participants_hsv);
		managerAvatar = (CircleImageView) findViewById(R.id.mytask_manager_avatar);
		// With no manager the avatar is hidden; it becomes visible again once the manager chooser
		// returns a user.
		if (myTaskBean.getManager() == null) {
			managerAvatar.setVisibility(View.INVISIBLE);
		} else {
			UtilsTool.imageload_Circle(mContext, managerAvatar, myTaskBean.getManager_avatar());
			manager = myTaskBean.getManager();
		}

		takerAvatars = (GridView) findViewById(R.id.mytask_participants_gv);
		// With no takers the grid is hidden, and takersAdapter and takers stay null until a
		// participant result arrives.
		if (myTaskBean.getTaker() == null) {
			takerAvatars.setVisibility(View.INVISIBLE);
		} else {
			takersAdapter = new MyTaskTakersAdapter(myTaskBean.getTaker_info(), MyTaskEditActivity.this,
					MyTaskEditActivity.this);
			myHorizontalScrollView.initDatas(takersAdapter);
			takers = myTaskBean.getTaker();
		}
		// pos indexes the bean's taker_info. onActivityResult replaces that list and the adapter
		// together, so positions keep matching.
		myHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int pos) {
				Intent intent = new Intent(mContext, ContactInfoActivity.class);
				intent.putExtra("uid", myTaskBean.getTaker_info().get(pos).getUid());
				intent.putExtra("name", myTaskBean.getTaker_info().get(pos).getName());
				startActivity(intent);
			}
		});

		progress_tv = (TextView) findViewById(R.id.tv_progress);
		progressSeekbar = (SeekBar) findViewById(R.id.mytask_progress_seekBar);
		// Completion is shown as a percentage and seeds the seek bar; the seek bar listener keeps
		// the text in step afterwards.
		progress_tv.setText(myTaskBean.getCompletion() + "%");
		progressSeekbar.setProgress(myTaskBean.getCompletion());

		emergency = (RadioGroup) findViewById(R.id.emegency_radio_group);
		normal = (RadioButton) findViewById(R.id.mytask_emergency_bt0);
		urgent = (RadioButton) findViewById(R.id.mytask_emergency_bt1);
		extremlyUrgent = (RadioButton) findViewById(R.id.mytask_emergency_bt2);
		// Any level other than 0, 1 or 2 leaves all three buttons as the layout set them, and the
		// level field keeps the bean's value.
		switch (myTaskBean.getLevel()) {
		case 0:
			normal.setChecked(true);
			urgent.setChecked(false);
			extremlyUrgent.setChecked(false);
			break;
		case 1:
			normal.setChecked(false);
			urgent.setChecked(true);
			extremlyUrgent.setChecked(false);
			break;
		case 2:
			normal.setChecked(false);
			urgent.setChecked(false);
			extremlyUrgent.setChecked(true);
			break;
		default:
			break;
		}
		addLabels();
		if (mUserBean != null) {
			creater_position = (TextView) findViewById(R.id.tv_position);
			creater_position.setText(mUserBean.getPname());
		}
	}

	/**
	 * Finds the label widgets and makes the input a plain text field with a Done action. It then
	 * rebuilds chips for existing labels and installs the listener that turns typed text into new
	 * chips.
	 */
	private void addLabels() {
		addLabels = (EditText) findViewById(R.id.ed_add_labels);
		labels_sv = (HorizontalScrollView) findViewById(R.id.label_sc);
		labels_ll = (LinearLayout) findViewById(R.id.ll);
		
		addLabels.setImeOptions(EditorInfo.IME_ACTION_DONE);
		addLabels.setInputType(InputType.TYPE_CLASS_TEXT);
		// 编辑时回显标签
		if (myTaskBean.getLabel() != null && !myTaskBean.getLabel().equals("")) {
			// A stored label string such as "a,b" becomes two chips, one per comma-separated part.
			String[] labelArray = myTaskBean.getLabel().toString().split(",");
			for (int i = 0; i < labelArray.length; i++) {
				final View view = LayoutInflater.from(mContext).inflate(R.layout.item_mytask_labels, labels_ll, false);
				TextView tv = (TextView) view.findViewById(R.id.tv_label_content);
				ImageView iv = (ImageView) view.findViewById(R.id.iv_label_delete);
				tv.setText(labelArray[i]);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clicked icon is matched against child 1 of each chip row, and that
						// row is removed. This relies on the item layout root being a LinearLayout
						// with the text at index 0 and the delete icon at index 1, the same shape
						// getLabels reads.
						for (int i = 0; i < labels_ll.getChildCount(); i++) {
							if (v == ((LinearLayout) labels_ll.getChildAt(i)).getChildAt(1)) {
								labels_ll.removeViewAt(i);
								break;
							}
						}
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 10, 0);
				view.setLayoutParams(params);
				// Each chip goes in before the current last child, so that trailing child always
				// stays at the end; getLabels skips it for this reason.
				labels_ll.addView(view, labels_ll.getChildCount() - 1);
				// Posting delays the scroll until after the new chip has been laid out, so
				// fullScroll can reach it.
				labels_sv.post(new Runnable() {
					@Override
					public void run() {
						labels_sv.fullScroll(View.FOCUS_RIGHT);
						// 在HorizontalScrollView作用下点击关闭EditView时，无法关闭键盘问题
						addLabels.setFocusable(false);
						addLabels.setFocusableInTouchMode(false);
						addLabels.setFocusable(true);
						addLabels.setFocusableInTouchMode(true);
					}
				});
			}
		}
		
		addLabels.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Both the IME Done action and a hardware Enter key add a label.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// A duplicate label, or an empty input, is
					// swallowed. True is returned so nothing is added and the typed text is kept.
					if (v.length() == 0) {
						return true;
					}
					// The match is exact and case-sensitive, so "Work" and "work" count as two
					// different labels.
					if (getLabels() !=null) {
						String[] labelArray = getLabels().split(",");
						for (int i = 0; i < labelArray.length; i++) {
							if (labelArray[i].equals(v.getText().toString()) || v.length() == 0) {

								return true;
							}
						}
					}
					
					final View view = LayoutInflater.from(mContext)
							.inflate(R.layout.item_mytask_labels, labels_ll, false);
					TextView tv = (TextView) view.findViewById(R.id.tv_label_content);
					ImageView iv = (ImageView) view.findViewById(R.id.iv_label_delete);
					tv.setText(v.getText());
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int i = 0; i < labels_ll.getChildCount(); i++) {
								if (v == ((LinearLayout) labels_ll.getChildAt(i)).getChildAt(1)) {
									labels_ll.removeViewAt(i);
									break;
								}
							}
						}
					});
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 10, 0);
					view.setLayoutParams(params);
					labels_ll.addView(view, labels_ll.getChildCount() - 1);
					labels_sv.post(new Runnable() {
						@Override
						public void run() {
							labels_sv.fullScroll(View.FOCUS_RIGHT);
						}
					});
					// The input is cleared only after a chip is actually added.
					addLabels.setText("");
					// Returning true consumes the action, so the IME does not run its default
					// handling for Done.
					handled = true;
				}
				return handled;
			}
		});
	}

	private void setListeners() {
		titleRight.setOnClickListener(this);
		beginTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		progressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				progress_tv.setText(progress + "%");
			}
		});
		emergency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// level follows the checked button and is what submitTaskChange sends, not the
				// bean's value.
				switch (checkedId) {
				case R.id.mytask_emergency_bt0:
					normal.setChecked(!false);
					urgent.setChecked(!true);
					extremlyUrgent.setChecked(!true);
					level = 0;
					break;
				case R.id.mytask_emergency_bt1:
					normal.setChecked(!true);
					urgent.setChecked(!false);
					extremlyUrgent.setChecked(!true);
					level = 1;
					break;
				case R.id.mytask_emergency_bt2:
					normal.setChecked(!true);
					urgent.setChecked(!true);
					extremlyUrgent.setChecked(!false);
					level = 2;
					break;
				default:
					break;
				}
			}
		});
		changeManager = (ImageView) this.findViewById(R.id.mytask_edit_change_manager);
		changeManager.setOnClickListener(this);
		addTakers = (ImageView) this.findViewById(R.id.mytask_edit_add_taker);
		addTakers.setOnClickListener(this);
		// 设置点击头像事件
		createrAvatar.setOnClickListener(this);
		managerAvatar.setOnClickListener(this);
		// 参与人
		takerAvatars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(mContext, ContactInfoActivity.class);
				intent.putExtra("uid", ((UserBean) arg0.getItemAtPosition(arg2)).getUid());
				intent.putExtra("name", ((UserBean) arg0.getItemAtPosition(arg2)).getName());
				startActivity(intent);
			}
		});
	}

	/**
	 * For the save button, the checks run in order and only the first failure shows a toast; the
	 * request is sent only when every check passes.
	 */
	@Override
	public void onClick(View v) {
		final SelectTime mTime = new SelectTime(this);
		switch (v.getId()) {
		case R.id.textTitleRight:
			if (taskTheme.getText().toString().isEmpty()) {
				Toast.makeText(mContext, "主题不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(manager)) {
				Toast.makeText(mContext, "负责人不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(takers)) {
				Toast.makeText(mContext, "参与人不能为空", Toast.LENGTH_SHORT).show();
			} else if (beginTime.getText().toString().isEmpty()) {
				Toast.makeText(mContext, "开始时间不能为空", Toast.LENGTH_SHORT).show();
			} else if (endTime.getText().toString().isEmpty()) {
				Toast.makeText(mContext, "结束时间不能为空", Toast.LENGTH_SHORT).show();
			} else if (DateUtils.getStringToTimestamp(beginTime.getText().toString()) > DateUtils
					.getStringToTimestamp(endTime.getText().toString())) {
				Toast.makeText(mContext, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
			} else {
				if (ptid == null) {
					submitTaskChange("0");
				} else {
					submitTaskChange(ptid);
				}
			}
			break;
		case R.id.mytask_creator_avatar:
			Intent creatorInfoIntent = new Intent(mContext, ContactInfoActivity.class);
			creatorInfoIntent.putExtra("uid", myTaskBean.getCreater());
			creatorInfoIntent.putExtra("name", myTaskBean.getCreater_name());
			startActivity(creatorInfoIntent);
			break;
		case R.id.mytask_manager_avatar:
			Intent managerInfoIntent = new Intent(mContext, ContactInfoActivity.class);
			managerInfoIntent.putExtra("uid", manager);
			managerInfoIntent.putExtra("name", managerName);
			startActivity(managerInfoIntent);
			break;
		// The current takers string goes to the chooser, and the result comes back under request
		// code 2.
		case R.id.mytask_edit_add_taker:
			Intent intent1 = new Intent(mContext, ChoosePeoActivity.class);
			intent1.putExtra("request", 3);
			intent1.putExtra("takers", takers);
			startActivityForResult(intent1, 2);
			break;
		// The manager is sent with a trailing comma to match the comma-list format of the takers
		// extra; the result comes back under request code 1.
		case R.id.mytask_edit_change_manager:
			Intent intent = new Intent(mContext, ChoosePeoActivity.class);
			intent.putExtra("request", 2);
			intent.putExtra("takers", manager + ",");
			startActivityForResult(intent, 1);
			break;
		case R.id.begin_time:
			// The picker is given the TextView itself; save later reads the chosen value from that
			// field's text.
			mTime.showTimerPicker(beginTime);
			break;
		case R.id.end_time:
			mTime.showTimerPicker(endTime);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// The "user" extra's string form is parsed as a JSON array of UserBean. Only the
				// first entry becomes the manager, and an empty list leaves the current manager as
				// it was.
				List<UserBean> bean = JSONArray.parseArray(data.getSerializableExtra("user").toString(),
						UserBean.class);
				if (bean.size() != 0) {
					managerAvatar.setVisibility(View.VISIBLE);
					manager = bean.get(0).getUid();
					managerName = bean.get(0).getName();
					UtilsTool.imageload_Circle(mContext, managerAvatar, bean.get(0).getAvatar(), managerName, manager);
				}
			} else if (requestCode == 2) {
				takerAvatars.setVisibility(View.VISIBLE);
				myTaskBean.setTaker_info(JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class));
				// Uids "a" and "b" build "a,b," and the final comma is cut to give "a,b". An empty
				// result leaves "", which the save check then rejects.
				takers = "";
				if (myTaskBean.getTaker_info().size() != 0) {
					for (int i = 0; i < myTaskBean.getTaker_info().size(); i++) {
						takers = takers + myTaskBean.getTaker_info().get(i).getUid() + ",";
					}
					takers = takers.substring(0, takers.length() - 1);
				}
				// A new adapter over the replaced list keeps the scroll view, and the
				// position-based click handler, indexing the same data.
				takersAdapter = new MyTaskTakersAdapter(myTaskBean.getTaker_info(), this, MyTaskEditActivity.this);
				myHorizontalScrollView.initDatas(takersAdapter);
				takersAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Joins the text of every chip except the last child of labels_ll. Two chips reading "x" and
	 * "y" plus the trailing child give "x,y". With fewer than two children, null is returned.
	 */
	private String getLabels(){
		String s=null;
		StringBuilder labels = new StringBuilder();
		if (labels_ll.getChildCount() >= 2) {
			for (int i = 0; i < labels_ll.getChildCount() - 1; i++) {
				LinearLayout ll = (LinearLayout) labels_ll.getChildAt(i);
				TextView tv = (TextView) ll.getChildAt(0);
				labels.append(tv.getText().toString()).append(",");
			}
			s = labels.toString().substring(0, labels.length() - 1);
		}
		return s;
	}

	private void submitTaskChange(String ptid) {
		// The progress dialog is dismissed in both request callbacks.
		DialogUtil.getInstance().showProgressDialog(this);
		String labels = getLabels();
		RequestParams params = new RequestParams();
		// Flag "2" with the tid updates an existing task; flag "1" with no tid creates one.
		if (myTaskBean.getTid() != null) {
			params.put("flag", "2");// 编辑任务
			params.put("tid", myTaskBean.getTid());
		} else {
			params.put("flag", "1");// 新建任务
		}
		// A null label list from getLabels is sent as an empty string.
		if (TextUtils.isEmpty(labels)) {
			params.put("label", "");
		} else {
			params.put("label", labels);
		}
		params.put("begin_time", beginTime.getText().toString());
		params.put("end_time", endTime.getText().toString());
		params.put("completion", progressSeekbar.getProgress() + "");
		params.put("level", level + "");
		params.put("manager", manager);
		params.put("ptid", ptid);
		params.put("taker", takers);
		params.put("tdesc", taskDescription.getText().toString());
		params.put("tname", taskTheme.getText().toString());
		// Success returns RESULT_OK and finishes the activity through AppManager. Failure only
		// shows a toast, so the form and its input stay open.
		RequestPost_Host("/app/task/a/data.php", params, new RequestListener() {
			@Override
			public void onSuccess(Object response) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast("编辑成功");
				MyTaskEditActivity.this.setResult(RESULT_OK);
				AppManager.getAppManager().finishActivity(MyTaskEditActivity.this);
			}

			@Override
			public void onFailure(Object reason) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		});
	}

	@Override
	public void setDate(List<UserBean> date) {
		if (date != null) {
			takers = "";
			if (date.size() != 0) {
				for (int i = 0; i < date.size(); i++) {
					takers = takers + date.get(i).getUid() + ",";
				}
				takers = takers.substring(0, takers.length() - 1);
			}
			takersAdapter.notifyDataSetChanged();
			myHorizontalScrollView.initDatas(takersAdapter);
		} else {
			takers = "";
		}
	}
}
