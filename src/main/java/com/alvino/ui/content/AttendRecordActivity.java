/*
 * Shows the user's check-ins by calendar: a month view marks days that have a record, and two
 * lists show the regular and field check-ins of one chosen day. At start initData sets the
 * calendar to today, loads today's lists through SignIn and the current month's marks through
 * GetRecord. The month arrows move the calendar and reload that month's marks; tapping a day
 * reloads that day's lists. Both requests post to the same endpoint and differ by the "flag"
 * value. The adapters are built on mList and mList_out, which the SignIn callback clears and
 * refills in place before notifying them.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.model.AttendBean;
import com.alvino.model.AttendOutBean;
import com.alvino.model.AttendRecordBean;
import com.alvino.ui.adapter.AttendAdapter;
import com.alvino.ui.adapter.AttendOutAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.DateUtils;
import com.gartelio.calendar.CalendarInfo;
import com.gartelio.calendar.CalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttendRecordActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnItemClickListener {

	private CalendarView calendar;
	private TextView calendarCenter;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	/**
	 * Uses the pattern "yyyy-MM-dd" both to parse today's date for the calendar and to format
	 * tapped dates for display and requests.
	 */
	private SimpleDateFormat format;
	
	private TextView mTimeRecode,mTitle;
	private ListView lv, lv_out;
	private AttendAdapter adapter;
	private AttendOutAdapter outAdapter;
	private ArrayList<AttendRecordBean> mList;
	private ArrayList<AttendOutBean> mList_out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attend_record);
		initView();
		initData();
		mList = new ArrayList<AttendRecordBean>();
		mList_out = new ArrayList<AttendOutBean>();
		adapter = new AttendAdapter(this, mList);
		outAdapter = new AttendOutAdapter(this, mList_out);
		lv.setAdapter(adapter);
		lv_out.setAdapter(outAdapter);
		
		calendarLeft.setOnClickListener(this);
		calendarRight.setOnClickListener(this);
		calendar.setOnItemClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		format = new SimpleDateFormat("yyyy-MM-dd");
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mTitle.setText("我的签到");
		calendar = (CalendarView) findViewById(R.id.mysignin_calendar);
		// Single-date mode, so OnItemClick takes the downDate branch rather than the range toast.
		calendar.setSelectMore(false);
		calendarCenter = (TextView) findViewById(R.id.mysignin_calendarCenter);
		calendarLeft = (ImageButton) findViewById(R.id.mysignin_calendarLeft);
		calendarRight = (ImageButton) findViewById(R.id.mysignin_calendarRight);
		mTimeRecode = (TextView) findViewById(R.id.mysignin_timerecode);
		lv = (ListView) findViewById(R.id.mysignin_lv);
		lv_out = (ListView) findViewById(R.id.mysignin_lv_out);
		
	}

	private void initData() {
		
		try {
			// The calendar opens on the current month, as the schedule's does. The header month is
			// then read back from the calendar.
			calendar.setCalendarData(format.parse(DateUtils.getNowDate("yyyy-MM-dd")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The calendar returns its shown month as "year-month"; ya[0] is the year and ya[1] the
		// month, used for the header and the marks request.
		String[] ya = calendar.getYearAndmonth().split("-");
		
		calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
		mTimeRecode.setText(DateUtils.getNowDate("yyyy年MM月dd日") + "打卡记录");
		SignIn(DateUtils.getNowDate("yyyy-MM-dd"));
		GetRecord(ya[0],ya[1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mysignin_calendarLeft:
			// clickLeftMonth moves the calendar and returns the newly shown month in the same
			// "year-month" form, which drives both the header and the reload of marks.
			String[] LeftMonth = calendar.clickLeftMonth().split("-");
			calendarCenter.setText(LeftMonth[0] + "年" + LeftMonth[1] + "月");
			GetRecord(LeftMonth[0],LeftMonth[1]);
			break;
		case R.id.mysignin_calendarRight:
			String[] RightMonth = calendar.clickRightMonth().split("-");
			calendarCenter.setText(RightMonth[0] + "年" + RightMonth[1] + "月");
			GetRecord(RightMonth[0],RightMonth[1]);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
		if (calendar.isSelectMore()) {
			ShowToast(format.format(selectedStartDate) + "到" + format.format(selectedEndDate));
		} else {
			// A date formatted as yyyy-MM-dd splits into three parts, year, month and day, for the
			// header text.
			String[] split = format.format(downDate).split("-");
			mTimeRecode.setText(split[0] + "年" + split[1] + "月" + split[2] + "日打卡记录");
			SignIn(format.format(downDate));
		}
	}

	private void SignIn(String adate) {
		RequestParams params = new RequestParams();
		params.put("flag", "1");
		params.put("adate", adate);
		// Wrapping the listener in RequestDate with AttendBean.class means onSuccess receives a
		// parsed AttendBean rather than raw text.
		RequestPost_Host("/app/attend/a/data.php", params,
				new RequestDate(AttendBean.class, new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						AttendBean mAttendBean = (AttendBean) responseObj;
						// The field list is refilled only when the regular list is non-empty;
						// otherwise both lists are emptied, so a day with no regular check-in
						// shows nothing in either list.
						if (mAttendBean.getAttend() != null && mAttendBean.getAttend().size() != 0) {
							mList.clear();
							mList.addAll(mAttendBean.getAttend());
							adapter.notifyDataSetChanged();

							mList_out.clear();
							mList_out.addAll(mAttendBean.getWaiqin());
							outAdapter.notifyDataSetChanged();

						} else {// 没有就更新
							mList.clear();
							mList_out.clear();
							adapter.notifyDataSetChanged();
							outAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						ShowToast(getString(R.string.err_msg_upload));
					}
				}));
	}

	/**
	 * 签到过的日期
	 */
	private void GetRecord(String year,String month) {
		RequestParams params = new RequestParams();
		params.put("flag", "10");
		params.put("year", year);
		params.put("month", month);
		RequestPost_Host("/app/attend/a/data.php", params,new RequestListener() {

			@Override
			public void onSuccess(Object responseObj) {
				// The response is a JSON array of objects with "date" as year-month-day and
				// "state"; only entries whose state is "1" become calendar marks, and
				// Integer.valueOf turns "05" into 5.
				JSONArray jsonarray = JSON.parseArray(responseObj.toString());
				List<CalendarInfo> list = new ArrayList<CalendarInfo>();
				for (int i = 0; i < jsonarray.size(); i++) {
					JSONObject jsonObject = jsonarray.getJSONObject(i);
					String[] date = jsonObject.getString("date").split("-");
					if (jsonObject.getString("state").equals("1")) {
						list.add(new CalendarInfo(Integer.valueOf(date[0]),
								Integer.valueOf(date[1]),
								Integer.valueOf(date[2])));
					}
				}
				// Replaces the calendar's marks with this month's list.
				calendar.setDecorList(list);
			}

			// Failures are ignored, so the calendar keeps whatever marks it had.
			@Override
			public void onFailure(Object reasonObj) {

			}
		});
	}
}
