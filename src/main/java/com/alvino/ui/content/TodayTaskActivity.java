/*
 * Shows three tabs over a pager of three fragment pages that are built once and kept alive.
 * Tapping a tab moves the pager, and selecting a page resets all tab styles and then highlights
 * the tab for that position. The mapping is rb_over to page 0, rb_tasking to page 1 and
 * all_tasking to page 2.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.TaskAllFragment;
import com.alvino.ui.fragment.TaskOverFragment;
import com.alvino.ui.fragment.TaskingFragment;

import java.util.ArrayList;
import java.util.List;

public class TodayTaskActivity extends BaseActivity implements View.OnClickListener {
	private TextView allTask;
	private TextView tasking;
	private TextView overTask;
	private ViewPager vp;
	private List<Fragment> mFragment;
	private FragmentPagerAdapter pAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today_task);
		initView();
		
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		overTask = (TextView) findViewById(R.id.rb_over);
		tasking = (TextView) findViewById(R.id.rb_tasking);
		allTask = (TextView) findViewById(R.id.all_tasking);
		overTask.setOnClickListener(this);
		tasking.setOnClickListener(this);
		allTask.setOnClickListener(this);
		
		mFragment= new ArrayList<Fragment>();
		TaskingFragment taskingFgt = new TaskingFragment();
		TaskOverFragment overFgt = new TaskOverFragment();
		TaskAllFragment allFgt = new TaskAllFragment();
		mFragment.add(taskingFgt);
		mFragment.add(overFgt);
		mFragment.add(allFgt);
		vp = (ViewPager) findViewById(R.id.sche_vp);
		// getItem returns the instances built above, so each page keeps one fragment object.
		pAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return mFragment.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return mFragment.get(position);
			}
		};
		vp.setAdapter(pAdapter);
		// A limit of 3 with only three pages keeps every page in memory, so switching tabs never
		// rebuilds a fragment.
		vp.setOffscreenPageLimit(3);
		vp.addOnPageChangeListener(pageChangeListener);
		// The pager does not report its first page as selected, so page 0's tab is highlighted
		// here by hand.
		changeTextViewColor();
		changeSelectedTabState(0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_over:
			// Page 0 holds the first fragment added, TaskingFragment, even though this tab is
			// rb_over.
			vp.setCurrentItem(0);
			break;
		case R.id.rb_tasking:
			vp.setCurrentItem(1);
			break;
		case R.id.all_tasking:
			vp.setCurrentItem(2);
			break;
		}
		
	}
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Resetting first clears the previously highlighted tab. Without it, two tabs would
			// show as focused.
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
	private void changeTextViewColor(){
		// Each tab gets its plain white text and unfocused background, with left, middle or right
		// shapes matching its place.
		overTask.setTextColor(getResources().getColor(R.color.title_button_white));
		overTask.setBackgroundResource(R.drawable.apphub_top_left);
		tasking.setTextColor(getResources().getColor(R.color.title_button_white));
		tasking.setBackgroundResource(R.drawable.apphub_top_middle);
		allTask.setTextColor(getResources().getColor(R.color.title_button_white));
		allTask.setBackgroundResource(R.drawable.apphub_top_right);
	}
	
	@SuppressWarnings("deprecation")
	private void changeSelectedTabState(int position){
		// Uses the same position-to-tab mapping as onClick. A position outside 0 to 2 leaves every
		// tab plain.
		switch (position) {
		case 0:
			overTask.setTextColor(getResources().getColor(R.color.title_button_blue));
			overTask.setBackgroundResource(R.drawable.apphub_top_left_focused);
			break;
		case 1:
			tasking.setTextColor(getResources().getColor(R.color.title_button_blue));
			tasking.setBackgroundResource(R.drawable.apphub_top_middle_focused);
			
			break;
		case 2:
			allTask.setTextColor(getResources().getColor(R.color.title_button_blue));
			allTask.setBackgroundResource(R.drawable.apphub_top_right_focused);
			break;

		}
		
	}

}
