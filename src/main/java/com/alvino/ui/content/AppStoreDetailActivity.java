/*
 * Shows one app-store entry from its launch extras (name, icon, score, aid, install state) and
 * lets the user install or uninstall it with a POST request. onCreate finds the views first, then
 * fills them from the intent, then builds a two-page pager. The two header tabs switch the pager,
 * and the page listener restyles the tabs to match. The install field is state shared by the
 * button and the request: it picks the flag that is sent, and it flips, together with the button
 * label, after each successful reply.
 */
package com.alvino.ui.content;

import android.annotation.SuppressLint;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alvino.R;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.tool.view.AppStoreViewpager;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.AppStoreDetailCommFragment;
import com.alvino.ui.fragment.AppStoreDetailPartFragment;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.DisplayUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.utils.UtilsTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用商店详情界面
 * 
 */
public class AppStoreDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Both the header tab clicks and the page listener use this, and it stays null until initPager
	 * assigns it.
	 */
	private AppStoreViewpager viewPager;
	private TextView title, company_name, name, get, free, pay;
	private RatingBar ratingbar;
	private ImageView icon;
	private List<Fragment> list;
	/**
	 * Launch extra, 0 by default; a value of 1 forces uninstall mode in initData.
	 */
	private int type;
	/**
	 * 1 means installed and any other value means not installed; it selects the flag that InStall
	 * sends.
	 */
	private int install;
	/**
	 * App id sent with every install or uninstall request.
	 */
	private String aid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_store_detail);
		// Views must be found before initData writes into them, and the get button gets its
		// listener here before initData may disable it.
		initView();
		initData();
		initPager(0);
	}

	/**
	 * 初始化View
	 */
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
			public void onClick(View arg0) {
				// 调用接口安装或卸载
				InStall();
			}
		});
	}

	/** 安装或卸载 */
	@SuppressWarnings("deprecation")
	private void InStall() {
		// The progress dialog is dismissed in both onSuccess and onFailure.
		DialogUtil.getInstance().showProgressDialog(this);
		RequestParams params = new RequestParams();
		params.put("aid", aid);
		// Stored ids default to empty strings when nothing has been saved.
		params.put("pid", Cfg.loadStr(this, "pid", ""));
		params.put("eid", Cfg.loadStr(this, "eid", ""));
		// Flag 9 is sent when the app counts as installed (an uninstall) and flag 10 otherwise (an
		// install).
		if (install == 1) {
			params.put("flag", "9");
		} else {
			params.put("flag", "10");
		}
		RequestPost_Host("/app/app_store/a/data_info.php", params, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object responseObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				// The reply is parsed as a JSON object, and only state "1" counts as success.
				JSONObject jo = JSON.parseObject(responseObj.toString());
				String state = jo.getString("state");
				if (state.equals("1")) {
					// State and label flip together, so the next tap sends the opposite flag.
					if (install == 1) {
						ShowToast("卸载成功");
						get.setText("安装");
						install = 0;
					} else {
						ShowToast("安装成功");
						get.setText("卸载");
						install = 1;
					}
				} else {
					// Any other state shows the server's msg text in a single-button dialog and
					// leaves install unchanged.
					MyDialogTool.showSigleDialog(AppStoreDetailActivity.this, jo.getString("msg"), getString(R.string.text_right), false);
				}
			}
			@Override
			public void onFailure(Object reasonObj) {
				DialogUtil.getInstance().dismissProgressDialog();
				ShowToast(getString(R.string.err_msg_upload));
			}
		}));
	}

	/** 切换页面 */
	@Override
	public void onClick(View v) {
		// The free tab shows page 0 (the details fragment) and the pay tab shows page 1 (the
		// comments fragment).
		switch (v.getId()) {
		case R.id.tv_app_free:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tv_app_pay:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/** 初始化数据 */
	private void initData() {
		String names = getIntent().getStringExtra("name");
		String img = getIntent().getStringExtra("img");
		// Missing extras default to score 5, install 1 and type 0.
		int score = getIntent().getIntExtra("score", 5);
		aid = getIntent().getStringExtra("aid");
		install = getIntent().getIntExtra("install", 1);
		type = getIntent().getIntExtra("type", 0);
		// Type 1 always offers uninstall, whatever the install extra says.
		if (type == 1) {
			install = 1;
			get.setText("卸载");
		} else {
			if (install == 1) {
				get.setText("已安装");
				// This runs after initView has set the click listener, so the button stays
				// disabled and the label only reads as installed.
				get.setClickable(false);
			} else {
				get.setText("安装");
			}
		}
		title.setText(names);
		name.setText(names);
		company_name.setText("示例企业");
		int screenWidth = DisplayUtil.getScreenWidth(this);
		// The icon is sized from the screen width: a width of 1080 px gives 360 by 270 px.
		icon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 3, screenWidth / 4));
		UtilsTool.imageload(AppStoreDetailActivity.this, icon, img);
		ratingbar.setRating(score);
	}

	/**
	 * 加载ViewPager
	 */
	private void initPager(int index) {
		// The list is filled before the adapter is set, because the adapter reads it on every
		// getItem and getCount call.
		list = new ArrayList<Fragment>();
		AppStoreDetailPartFragment particularsFragment = new AppStoreDetailPartFragment();
		AppStoreDetailCommFragment commentFragment = new AppStoreDetailCommFragment();
		list.add(particularsFragment);
		list.add(commentFragment);
		viewPager = (AppStoreViewpager) findViewById(R.id.tv_category_viewpager);
		viewPager.setAdapter(new AppPagerAdapter(getSupportFragmentManager()));
		// The listener is attached after this call, so the starting page does not trigger tab
		// recoloring.
		viewPager.setCurrentItem(index);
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
			// The selected page's tab gets white text and its focused background, and the other
			// tab is greyed.
			if (index == 0) {
				free.setTextColor(AppStoreDetailActivity.this.getResources().getColor(R.color.white));
				free.setBackgroundResource(R.drawable.appstore_top_left_focused);
				pay.setTextColor(AppStoreDetailActivity.this.getResources().getColor(R.color.gray1));
				pay.setBackgroundResource(R.drawable.appstore_top_right_normal);
			} else if (index == 1) {
				free.setTextColor(AppStoreDetailActivity.this.getResources().getColor(R.color.gray1));
				free.setBackgroundResource(R.drawable.appstore_top_left_normal);
				pay.setTextColor(AppStoreDetailActivity.this.getResources().getColor(R.color.white));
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

}
