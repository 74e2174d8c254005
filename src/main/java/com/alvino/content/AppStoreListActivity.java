/*
 * Shows a two-tab list screen whose title and tab labels depend on an integer name extra from the
 * Intent. onCreate builds the pager first, then binds the tabs and reads the extra, and only then
 * labels the screen, since initViewOper needs both the views and name. Tab clicks move the pager,
 * and page changes restyle the two tabs.
 */
package com.alvino.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.fragment.AppStoreCategoryFreeFragment;
import com.alvino.fragment.AppStoreCategoryPayFragment;

import java.util.ArrayList;
import java.util.List;

public class AppStoreListActivity extends BaseActivity implements
		View.OnClickListener {
	private List<Fragment> list;
	private ViewPager viewPager;
	/**
	 * Screen mode from the name extra, 0 when missing; initViewOper handles 0 to 3 and leaves the
	 * title and tabs untouched for any other value.
	 */
	private int name = 0;
	private TextView free;
	private TextView pay;
	private TextView title;

	@SuppressLint("ResourceAsColor")
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				free.setTextColor(getResources().getColor(R.color.white));
				free.setBackgroundResource(R.drawable.appstore_list_left_focused);
				pay.setTextColor(getResources().getColor(R.color.textcolor3));
				pay.setBackgroundResource(R.drawable.appstore_list_right_normal);
			} else if (arg0 == 1) {
				free.setTextColor(getResources().getColor(R.color.textcolor3));
				free.setBackgroundResource(R.drawable.appstore_list_left_normal);
				pay.setTextColor(getResources().getColor(R.color.white));
				pay.setBackgroundResource(R.drawable.appstore_list_right_focused);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_store_list);
		// Running before initView works because pageChangeListener touches free and pay only on
		// later page changes, after initView has bound them.
		initPager(0);
		initView();
		initViewOper();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		free = (TextView) findViewById(R.id.app_free);
		pay = (TextView) findViewById(R.id.app_pay);
		free.setOnClickListener(this);
		pay.setOnClickListener(this);
		// Read here rather than in initViewOper, so initViewOper must run after initView.
		name = getIntent().getIntExtra("name", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_free:
			viewPager.setCurrentItem(0);
			break;
		case R.id.app_pay:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@SuppressLint("InflateParams")
	public void initPager(int i) {
		list = new ArrayList<Fragment>();
		AppStoreCategoryFreeFragment freeFragment = new AppStoreCategoryFreeFragment();
		AppStoreCategoryPayFragment commentFragment = new AppStoreCategoryPayFragment();
		list.add(freeFragment);
		list.add(commentFragment);

		viewPager = (ViewPager) findViewById(R.id.vp_app_store_viewpager);
		viewPager.setAdapter(new AppPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(i);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	public void initViewOper() {
		switch (name) {
		case 0:
			title.setText("精品推荐");
			free.setText("为您推荐");
			pay.setText("最新发布");
			break;
		case 1:
			title.setText("已安装应用");
			free.setText("个人应用");
			pay.setText("企业应用");
			break;
		case 2:
			// Mode 2 takes its title from the Tname extra while the tabs show free and paid
			// labels; the other modes use fixed titles.
			title.setText(getIntent().getStringExtra("Tname"));
			free.setText("免费");
			pay.setText("付费");
			break;
		case 3:
			title.setText("VIP服务");
			free.setText("增值服务");
			pay.setText("VIP服务");
			break;

		}
	}

	/**
	 * Two pages, the free-category fragment then the paid one, matching indices 0 and 1 used by
	 * onClick and pageChangeListener.
	 */
	public class AppPagerAdapter extends FragmentPagerAdapter {

		public AppPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
}
