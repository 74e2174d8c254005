/*
 * Hosts two pages in a ViewPager, a calendar view and a list view of schedules, with two text tabs
 * above them and two buttons that open the new-schedule and search screens. Tab clicks only move
 * the pager. Each page change, whether from a swipe or a tab, goes through the page-change
 * listener, which resets both tabs to the plain style and then highlights the selected one. The
 * order of the fragment list fixes the mapping: index 0 is the calendar tab and index 1 is the
 * list tab.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.ScheduleCalendarFragment;
import com.alvino.ui.fragment.ScheduleListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程页面
 */
public class ScheduleActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vp;
	private FragmentPagerAdapter pAdapter;
	private TextView search, add, calendar, list;
	private List<Fragment> mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		initView();
	}

	private void initView() {
		search = (TextView) findViewById(R.id.sche_search);
		add = (TextView) findViewById(R.id.sche_add);
		search.setOnClickListener(this);
		add.setOnClickListener(this);
		calendar = (TextView) findViewById(R.id.rb_flow_calendar);
		list = (TextView) findViewById(R.id.rb_list);
		calendar.setOnClickListener(this);
		list.setOnClickListener(this);

		mFragment = new ArrayList<Fragment>();
		ScheduleCalendarFragment calendarFragment = new ScheduleCalendarFragment();
		ScheduleListFragment guanzhuFragment = new ScheduleListFragment();
		mFragment.add(calendarFragment);
		mFragment.add(guanzhuFragment);
		vp = (ViewPager) findViewById(R.id.sche_vp);
		// getItem hands back the instances already built into mFragment rather than creating new
		// ones, so positions must match the list order above.
		pAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragment.get(position);
			}

			@Override
			public int getCount() {
				return mFragment.size();
			}
		};
		vp.setAdapter(pAdapter);
		// With only two pages, a limit of 2 keeps both fragments attached, so swiping between them
		// does not rebuild either page.
		vp.setOffscreenPageLimit(2);
		vp.addOnPageChangeListener(pageChangeListener);
		// The first page is styled by hand here because the listener was only just attached and
		// has not been called for the initial page.
		changeTextViewColor();
		changeSelectedTabState(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_flow_calendar:
			// Styling is left to the page-change listener, which runs when the pager actually
			// moves to the chosen page.
			vp.setCurrentItem(0);
			break;
		case R.id.rb_list:
			vp.setCurrentItem(1);
			break;
		case R.id.sche_add:
			Intent intent2 = new Intent(ScheduleActivity.this,
					ScheduleNewActivity.class);
			startActivity(intent2);
			break;
		case R.id.sche_search:
			Intent intent = new Intent(ScheduleActivity.this,
					ScheduleSearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Both tabs are reset first. Without this, the previously selected tab would keep its
			// blue focused look next to the new one.
			changeTextViewColor();
			changeSelectedTabState(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@SuppressLint("NewApi")
	private void changeTextViewColor() {

		calendar.setTextColor(getResources().getColor(
				R.color.title_button_white));
		calendar.setBackgroundResource(R.drawable.apphub_top_left);
		list.setTextColor(getResources().getColor(R.color.title_button_white));
		list.setBackgroundResource(R.drawable.apphub_top_right);
	}

	/**
	 * Only positions 0 and 1 are highlighted, and any other value leaves both tabs in the plain
	 * style set by changeTextViewColor.
	 */
	private void changeSelectedTabState(int position) {
		switch (position) {
		case 0:
			calendar.setTextColor(getResources().getColor(
					R.color.title_button_blue));
			calendar.setBackgroundResource(R.drawable.apphub_top_left_focused);
			break;
		case 1:
			list.setTextColor(getResources().getColor(R.color.title_button_blue));
			list.setBackgroundResource(R.drawable.apphub_top_right_focused);
			break;
		default:
			break;
		}
	}
}
