/*
 * Shows the guide text pages in a ViewPager and, from the last page, leaves for either the splash
 * screen or the login screen. The pager adapter builds each page as a plain TextView on demand and
 * removes it when it is paged away. The page-change listener ties the start button's visibility to
 * the last page. Clicking start records the current version name under "guides", chooses the next
 * screen from the saved "login" flag, and then finishes this activity.
 */
package com.alvino.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.UtilsTool;

/**
 * 首次运行（或版本更新后）的引导页；最后一页点“开始使用”后记录版本，进入登录
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Page count and order come from this array, and its last index decides when start appears.
	 */
	private final int[] pages = { R.string.guide_page_1, R.string.guide_page_2, R.string.guide_page_3 };
	private Button start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		start = (Button) findViewById(R.id.guide_start);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity check is
				// the matching test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setTextColor(getResources().getColor(R.color.white));
				page.setBackgroundResource(R.color.today_blue);
				page.setText(pages[position]);
				// The adapter must add the view to the container itself, and destroyItem undoes
				// exactly this.
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// onPageSelected is not fired for the first page shown, so start's state before
				// any swipe comes from the layout. With three pages, start shows only at position
				// 2.
				start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LogoActivity跳过引导的条件：guides 等于当前版本名
				Cfg.saveStr(getApplicationContext(), "guides", UtilsTool.getVersionName(getApplicationContext()));
				// 已登录过（版本更新后）回到启动页走快速登录，否则进入登录页
				if (Cfg.loadBool(getApplicationContext(), "login", false))
					startActivity(new Intent(GuideActivity.this, LogoActivity.class));
				else
					startActivity(new Intent(GuideActivity.this, LoginActivity.class));
				// The activity is finished after startActivity, so the next screen is already
				// launching.
				AppManager.getAppManager().finishActivity(GuideActivity.this);
			}
		});
	}
}
