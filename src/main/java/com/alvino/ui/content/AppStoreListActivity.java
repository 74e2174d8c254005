/*
 * Shows a titled two-tab pager holding a free-list fragment and a pay-list fragment, and the title
 * and tab labels depend on the "name" launch extra. Tab clicks move the pager, and the page
 * listener restyles the tabs to match the selected page.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.AppStoreCategoryFreeFragment;
import com.alvino.ui.fragment.AppStoreCategoryPayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店分类
 * 
 */
public class AppStoreListActivity extends BaseActivity implements View.OnClickListener {
	private TextView title, free, pay;
	private ViewPager viewPager;
	private List<Fragment> list;
	/**
	 * Mode read from the "name" extra, 0 by default; it chooses the labels in initViewOper.
	 */
	private int name = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_store_list);
		// The pager is built before the tabs are found, and initViewOper must run after initView
		// because initView reads the mode.
		initPager(0);
		initView();
		initViewOper();
	}

	/** 初始化View */
	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		free = (TextView) findViewById(R.id.app_free);
		pay = (TextView) findViewById(R.id.app_pay);
		free.setOnClickListener(this);
		pay.setOnClickListener(this);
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
	public void initPager(int index) {
		// Page 0 is the free fragment and page 1 is the pay fragment, matching the two tab ids in
		// onClick.
		list = new ArrayList<Fragment>();
		AppStoreCategoryFreeFragment freeFragment = new AppStoreCategoryFreeFragment();
		AppStoreCategoryPayFragment payFragment = new AppStoreCategoryPayFragment();
		list.add(freeFragment);
		list.add(payFragment);
		viewPager = (ViewPager) findViewById(R.id.vp_app_store_viewpager);
		viewPager.setAdapter(new AppPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(index);
		// The listener is attached after setCurrentItem, so the starting page keeps the layout's
		// tab styling until the user changes page.
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/** viewpager-adapter */
	public class AppPagerAdapter extends FragmentPagerAdapter {
		public AppPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int index) {
			return list.get(index);
		}
		@Override
		public int getCount() {
			return list.size();
		}
	}

	@SuppressLint("ResourceAsColor")
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			// The selected tab gets white text and its focused drawable, and the other tab gets
			// textcolor3 and its normal drawable; indices other than 0 and 1 change nothing.
			if (index == 0) {
				free.setTextColor(AppStoreListActivity.this.getResources().getColor(R.color.white));
				free.setBackgroundResource(R.drawable.appstore_list_left_focused);
				pay.setTextColor(AppStoreListActivity.this.getResources().getColor(R.color.textcolor3));
				pay.setBackgroundResource(R.drawable.appstore_list_right_normal);
			} else if (index == 1) {
				free.setTextColor(AppStoreListActivity.this.getResources().getColor(R.color.textcolor3));
				free.setBackgroundResource(R.drawable.appstore_list_left_normal);
				pay.setTextColor(AppStoreListActivity.this.getResources().getColor(R.color.white));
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

	/** 根据跳转过来的数据加载不同的视图 */
	public void initViewOper() {
		// Values outside 0 to 3 leave the title and tab labels as the layout sets them.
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
			// Mode 2 takes its title from the "Tname" extra and labels the tabs free and paid.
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

}
