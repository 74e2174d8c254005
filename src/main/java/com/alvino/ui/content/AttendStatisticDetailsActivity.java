/*
 * Shows one attendance statistic's details: the title extra goes into the header, and the raw JSON
 * text and type flag are passed unchanged to StatisticDetailsAdapter, which does all the parsing.
 */
package com.alvino.ui.content;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.adapter.StatisticDetailsAdapter;
import com.alvino.ui.base.BaseActivity;

/**
 * 考勤统计明细："title"为统计项名称，"data"为明细JSON数组文本，"type"为"0"（公司）或"1"（个人）
 */
public class AttendStatisticDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		((TextView) findViewById(R.id.textTitleName)).setText(getIntent().getStringExtra("title"));
		ListView listView = (ListView) findViewById(R.id.lv_listview);
		listView.setAdapter(new StatisticDetailsAdapter(this, getIntent().getStringExtra("data"),
				getIntent().getStringExtra("type")));
	}
}
