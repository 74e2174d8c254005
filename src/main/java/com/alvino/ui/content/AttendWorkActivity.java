/*
 * Lets the user choose attendance weekdays from a seven-day list, starting from the
 * comma-separated day numbers (1 to 7) passed in the "week" extra, and returns the new choice in
 * the same form. setData turns the extra into a map of day number to selected state, and
 * onItemClick toggles entries while keeping at least one day selected. getWeek, run by both back
 * paths, writes the chosen numbers into the result before finishing.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.adapter.AttendWeekAdapter;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;

import java.util.HashMap;

public class AttendWorkActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView textTitleName;
	private ListView lv_week;
	private AttendWeekAdapter weekAdapter;
	/**
	 * Row i shows weekDays[i], which is day number i + 1 in isSelected.
	 */
	private String[] weekDays = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private StringBuffer weeksBuffer = new StringBuffer();

	private HashMap<Integer, Boolean> isSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		init();
		setData();
	}

	private void init() {
		textTitleName = (TextView) findViewById(R.id.textTitleName);
		lv_week = (ListView) findViewById(R.id.lv_listview);
	}

	@SuppressLint("UseSparseArrays")
	private void setData() {
		textTitleName.setText("选择日期");

		isSelected = new HashMap<Integer, Boolean>();
		// Example: "1,3" marks days 1 and 3 true and the other five false; an entry outside 1 to 7
		// matches no day, and a non-numeric one makes parseInt throw.
		String weeks = getIntent().getStringExtra("week");
		if (!TextUtils.isEmpty(weeks)) {
			String[] week = weeks.split(",");
			for (int i = 1; i < 8; i++) {
				isSelected.put(i, false);
				for (String aWeek : week) {
					if (i == Integer.parseInt(aWeek)) {
						isSelected.put(i, true);
					}
				}
			}

			// The adapter and click listener are set only when the extra is non-empty; otherwise
			// the list stays empty.
			weekAdapter = new AttendWeekAdapter(this, weekDays, isSelected);
			lv_week.setAdapter(weekAdapter);
			lv_week.setOnItemClickListener(this);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is key 1 (Monday); the toggle is applied first, and the count below decides
		// whether it stays.
		isSelected.put(position + 1, !isSelected.get(position + 1));
		int num = 0;
		for (int i = 1; i < 8; i++) {
			if (isSelected.get(i)) {
				num++;
			}
		}
		if (num > 0) {
			weekAdapter.notifyDataSetChanged();
		} else {
			// at least one day has to stay selected, so undo the toggle
			isSelected.put(position + 1, isSelected.get(position + 1) ? false : true);
			ShowToast("至少要选择一个哦！");
			weekAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void back(View v) {
		getWeek();
	}

	@Override
	public void onBackPressed() {

		getWeek();
	}

	private void getWeek() {
		if (isSelected != null && isSelected.containsValue(true)) {
			for (int i = 1; i < isSelected.values().size() + 1; i++) {
				if (isSelected.get(i)) {
					weeksBuffer = weeksBuffer.append(i + ",");
				}
			}
			// Days 1, 3 and 5 build "1,3,5,"; dropping the last character gives "1,3,5".
			weeksBuffer.deleteCharAt(weeksBuffer.length() - 1);
			Intent data = new Intent(this, AttendSettingsDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("weekBuffer", weeksBuffer.toString());
			data.putExtra("bean", bundle);
			setResult(RESULT_OK, data);
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
