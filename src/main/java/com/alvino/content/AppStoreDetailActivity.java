/*
 * Shows one store app's details from the launching Intent and lets the user install or uninstall
 * it through a server request. onCreate runs initView, initData and initPager in that order: views
 * must be bound before initData fills them, and the pager is built last. The install field is
 * seeded from the Intent. It decides both the label on the get button and the flag InStall sends,
 * and it flips only after the server answers with state 1. Two header tabs and a two-page pager
 * stay in step: tab clicks set the page, and page changes restyle the tabs.
 */
package com.alvino.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.BaseActivity;
import com.alvino.R;
import com.alvino.fragment.AppStoreDetailCommFragment;
import com.alvino.fragment.AppStoreDetailPartFragment;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.app.Info;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;
import com.alvino.widget.view.AppStoreViewpager;

import java.util.ArrayList;
import java.util.List;

public class AppStoreDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Pages shown by the pager, filled by initPager before the adapter is attached; the adapter
	 * reads it directly, so its order is the page order.
	 */
	private List<Fragment> list;
	private TextView free;
	private TextView pay;
	private AppStoreViewpager viewPager;
	/**
	 * 1 means the app counts as installed and any other value as not installed; it drives both the
	 * get label and the flag InStall sends.
	 */
	private int install;
	private String aid;
	private int type;
	private TextView title;
	private ImageView icon;
	private TextView name, company_name, get;
	private RatingBar ratingbar;
    private Activity mActivity;
	@SuppressLint("ResourceAsColor")
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// The white text and focused drawable go to the tab matching the selected page and the
			// other tab gets the normal look; indices other than 0 and 1 change nothing.
			if (arg0 == 0) {
				free.setTextColor(getResources().getColor(R.color.white));
				free.setBackgroundResource(R.drawable.appstore_top_left_focused);
				pay.setTextColor(getResources().getColor(R.color.gray1));
				pay.setBackgroundResource(R.drawable.appstore_top_right_normal);
			} else if (arg0 == 1) {
				free.setTextColor(getResources().getColor(R.color.gray1));
				free.setBackgroundResource(R.drawable.appstore_top_left_normal);
				pay.setTextColor(getResources().getColor(R.color.white));
				pay.setBackgroundResource(R.drawable.appstore_top_right_focused);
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
		setContentView(R.layout.activity_app_store_detail);
        // Kept so the anonymous request and click callbacks can pass this Activity as a Context.
        mActivity = this;
		initView();
		initData();
		initPager(0);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textTitleName);
		icon = (ImageView) findViewById(R.id.tv_category_icon);
		name = (TextView) findViewById(R.id.tv_category_name);
		company_name = (TextView) findViewById(R.id.tv_category_company_name);
		get = (TextView) findViewById(R.id.tv_category_get);
		free = (TextView) findViewById(R.id.tv_app_free);
		pay = (TextView) findViewById(R.id.tv_app_pay);
		ratingbar = (RatingBar) findViewById(R.id.tv_category_ratingbar);
		free.setOnClickListener(this);
		pay.setOnClickListener(this);
		get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InStall();
			}
		});
	}

	// Installs the app, or uninstalls it when it is already installed
	private void InStall() {
		// The progress dialog opened here is dismissed in both onSuccess and onFailure, so either
		// outcome closes it.
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("aid", aid);
		params.put("pid", Cfg.loadStr(mActivity, "pid", ""));
		params.put("eid", Cfg.loadStr(mActivity, "eid", ""));
		// Flag 9 asks for removal of an installed app and flag 10 for installation, e.g. install 1
		// sends flag 9.
		if (install == 1) {
			params.put("flag", "9");
		} else {
			params.put("flag", "10");
		}
		String url = "/app/app_store/a/data_info.php";
		this.RequestPost_Host(
				url,
				params,
				new RequestDate(
						new RequestListener() {

							@Override
							public void onSuccess(Object arg0) {
								DialogUtil.getInstance().dismissProgressDialog();
								JSONObject jSONObject = JSON.parseObject(arg0
										.toString());
								// Only state 1 counts as success; then install flips (1 to 0 or 0
								// to 1) with the matching toast and label, so the next tap sends
								// the opposite flag. Any other state shows the server's msg and
								// leaves install unchanged.
								if (jSONObject.getString("state").equals("1")) {
									if (install == 1) {
										Toast.makeText(mActivity, "卸载成功",
												Toast.LENGTH_SHORT).show();
										get.setText("安装");
										install = 0;
									} else {
										Toast.makeText(mActivity, "安装成功",
												Toast.LENGTH_SHORT).show();
										get.setText("卸载");
										install = 1;
									}
								} else {
									String mString = jSONObject.getString("msg");
									MyDialogTool.showSigleDialog(mActivity,
											mString,
											getString(R.string.text_right),
											false);
								}

							}

							@Override
							public void onFailure(Object arg0) {
							    DialogUtil.getInstance().dismissProgressDialog();
								// A failed request leaves install and the label as they were, so
								// the user can retry the same action.
								ShowToast(getString(R.string.err_msg_upload));
							}
						}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_app_free:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_app_pay:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	private void initData() {
		String name = getIntent().getStringExtra("name");
		String img = getIntent().getStringExtra("img");
		// Missing extras fall back to a score of 5, install 1 and type 0, so without an install
		// extra the app is treated as installed.
		int score = getIntent().getIntExtra("score", 5);
		aid = getIntent().getStringExtra("aid");
		install = getIntent().getIntExtra("install", 1);
		type = getIntent().getIntExtra("type", 0);
		// Type 1 forces install to 1 and offers uninstall. Otherwise an installed app shows the
		// installed label with clicks turned off, and anything else offers install. E.g. type 0
		// with install 1 gives the disabled installed label.
		if (type == 1) {
			install = 1;
			get.setText("卸载");
		} else if (type != 1 && install == 1) {
			get.setText("已安装");
			get.setClickable(false);
		} else {
			get.setText("安装");
		}
		title.setText(name);
		this.name.setText(name);
		company_name.setText("示例企业");
		// Icon size uses integer division of Info.widthPixels, a third wide by a quarter high,
		// e.g. 1080 gives 360 by 270.
		icon.setLayoutParams(new LinearLayout.LayoutParams(Info.widthPixels / 3, Info.widthPixels / 4));
		UtilsTool.imageload(getBaseContext(), icon, img);
		ratingbar.setRating(score);
	}

	private void initPager(int i) {
		list = new ArrayList<Fragment>();
		AppStoreDetailPartFragment particularsFragment = new AppStoreDetailPartFragment();
		AppStoreDetailCommFragment commentFragment = new AppStoreDetailCommFragment();
		list.add(particularsFragment);
		list.add(commentFragment);
		viewPager = (AppStoreViewpager) findViewById(R.id.tv_category_viewpager);
		viewPager.setAdapter(new AppPagerAdapter(getSupportFragmentManager()));
		// The listener is attached after setCurrentItem, so this first selection cannot run the
		// tab restyling.
		viewPager.setCurrentItem(i);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * Serves pages straight from list, so list must be filled before setAdapter is called.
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
