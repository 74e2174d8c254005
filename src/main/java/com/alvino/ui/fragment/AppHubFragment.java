/*
 * Builds the app hub tab: a header with three tab buttons plus scan, message and search shortcuts,
 * over a ViewPager that holds three child fragments. The root view is inflated once and reused by
 * later onCreateView calls. The app configuration comes from the ACache entry "appBean", or from a
 * network request that stores it there when it is missing. Whichever path supplies the bean,
 * SaveNavStr writes the nav tids to Cfg and initPager(0) then creates the pages. The fragment
 * joins the application's watched collection on first inflate and leaves it in onDestroy, and
 * updateNotify drives the unread badge.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.app.MyApplication;
import com.alvino.http.RequestDate;
import com.alvino.http.RequestListener;
import com.alvino.http.RequestParams;
import com.alvino.inferface.WatcherListener;
import com.alvino.model.AppBean;
import com.alvino.model.FavorBeanList;
import com.alvino.model.NavBean;
import com.alvino.tool.view.CircleTextView;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.MessageCenterActivity;
import com.alvino.ui.content.RetrieveActivity;
import com.alvino.ui.gapp.QRCaptureActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.Cfg;
import com.alvino.utils.DialogUtil;
import com.alvino.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * APP列表频道
 */
@SuppressLint("InflateParams")
public class AppHubFragment extends BaseFragment implements View.OnClickListener,
		WatcherListener {
	/**
	 * Root view kept across onCreateView calls, so the layout, listeners and pager are built only
	 * once per fragment instance.
	 */
	private View view;
	private ViewPager viewPager;
	private RelativeLayout llayout;

	/**
	 * Pages in tab order: choice at 0, nav at 1, fav at 2; onClick and changeSelectedTabState rely
	 * on the same indices.
	 */
	private List<Fragment> list;
	private FragmentPagerAdapter appPagerAdapter;
	private TextView click;

	private TextView topNav;
	public TextView topChoice;
	private TextView topFav;
	private TextView search_text;
	// 中间消息中心
	private ImageView topmessage;
	private CircleTextView righttext;
	private ImageView shot;
	/**
	 * Built lazily by showPop and reset to null when its button is tapped, so the next showPop
	 * builds a new window.
	 */
	private PopupWindow mPopupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		MobclickAgent.onEvent(getActivity(), "event_home");
		// Only the first call inflates, registers and binds; later calls return the same view
		// after detaching it below.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_tab_apphub, container,
					false);
			// Paired with the removal in onDestroy rather than onDestroyView, so registration
			// lasts as long as the fragment instance.
			MyApplication.getInstance().watched.add(this);
			// init控件
			initTop();
		}
		// 同一个View不能被add两次，先从父布局中移除
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		MyApplication.getInstance().watched.remove(this);
		super.onDestroy();
	}

	/**
	 * Dismisses without clearing the field, so a later showPop reuses the same window; it does
	 * nothing if no window was built yet.
	 */
	public void stopPop() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	public void showPop(View v) {
		if (mPopupWindow == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.pop_tip_left, null);
			TextView info = (TextView) view
					.findViewById(R.id.pw_framework_single);
			click = (TextView) view.findViewById(R.id.pw_framework_addchat);
			info.setText("推荐给您比较\n受欢迎的应用");
			click.setText("知道了");
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable, here with no bitmap, is set together with outside-touchable
			// so that a tap outside the window dismisses it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity()
					.getResources(), (Bitmap) null));
			click.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (click != null) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
						// Records under Cfg key "isjx" that the tip was acknowledged.
						Cfg.saveStr(getActivity(), "isjx", "read");
					}
				}
			});
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.showAsDropDown(v);
		mPopupWindow.setAnimationStyle(R.style.AnimTools);
	}

	@SuppressLint("ResourceAsColor")
	private void initTop() {
		llayout = (RelativeLayout) view.findViewById(R.id.RelativeLayout1);
		shot = (ImageView) view.findViewById(R.id.app_shot);
		shot.setOnClickListener(this);

		topmessage = (ImageView) view.findViewById(R.id.topview_message);
		topmessage.setOnClickListener(this);
		righttext = (CircleTextView) view
				.findViewById(R.id.topview_message_count);
		righttext.setBackgroundColor(getResources().getColor(R.color.red));
		// Hidden until updateNotify reports a positive count.
		righttext.setVisibility(View.GONE);

		topChoice = (TextView) view.findViewById(R.id.app_choice);
		topNav = (TextView) view.findViewById(R.id.app_nav);
		topFav = (TextView) view.findViewById(R.id.app_fav);
		search_text = (TextView) view.findViewById(R.id.search_text);
		topChoice.setOnClickListener(this);
		topNav.setOnClickListener(this);
		topFav.setOnClickListener(this);
		search_text.setOnClickListener(this);

		AppBean appBean = (AppBean) ACache.get(getActivity()).getAsObject(
				"appBean");
		if (appBean == null) {
			getApp();
		} else {
			SaveNavStr(appBean);
			initPager(0);
		}
	}

	@Override
	public void updateNotify(Object object) {
		// The object is cast to Integer: a value of 3 shows the badge with 3, while 0 or a
		// negative value hides it.
		if (((Integer) object) > 0) {
			righttext.setNotifiText((Integer) object);
			righttext.setVisibility(View.VISIBLE);
		} else {
			righttext.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_choice:
			if (viewPager == null) {
				break;
			}
			// setCurrentItem fires onPageSelected when the page actually changes, which restyles
			// the tab buttons; the content background is also set here directly.
			viewPager.setCurrentItem(0);
			llayout.setBackgroundResource(R.color.backgroundColor);
			break;
		case R.id.app_nav:
			if (viewPager == null) {
				break;
			}
			viewPager.setCurrentItem(1);
			// The nav page uses a drawable background and the other two pages use plain
			// backgroundColor, matching changeSelectedTabState.
			llayout.setBackgroundResource(R.drawable.widget_tab_bg5);

			break;
		case R.id.app_fav:
			if (viewPager == null) {
				break;
			}
			viewPager.setCurrentItem(2);
			llayout.setBackgroundResource(R.color.backgroundColor);

			break;
		case R.id.app_shot:
			Intent qrIntent = new Intent(getActivity(),
					QRCaptureActivity.class);
			startActivity(qrIntent);
			break;
		case R.id.topview_message:// 消息中心
			Intent messageIntent = new Intent(getActivity(),
					MessageCenterActivity.class);
			startActivity(messageIntent);
			break;
		case R.id.search_text:// 搜索
			startActivity(new Intent(getActivity(), RetrieveActivity.class));
			break;
		default:
			break;
		}
	}

	// 获取应用列表并缓存
	private void getApp() {
		// The progress dialog is dismissed in both the success and the failure callback.
		DialogUtil.getInstance().showProgressDialog(getContext(),
				getString(R.string.loading));
		RequestPost_Host("/app/home/a/app.php?", new RequestParams(), new RequestDate(
				new RequestListener() {

					@Override
					public void onSuccess(Object responseObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						try {
							JSONObject object = new JSONObject(responseObj
									.toString());

							AppBean appBean = new AppBean();
							// If the response has a "favor2" array, the whole object maps to
							// AppBean. Otherwise only "nav" is parsed and favor2 is set to an
							// empty list, so readers see a non-null list. A missing "nav" makes
							// getJSONArray throw, and the catch shows the error toast.
							if (object.optJSONArray("favor2") != null) {
								appBean = JSON.parseObject(object.toString(),
										AppBean.class);
							} else {
								List<NavBean> nav = JSON.parseArray(object
										.getJSONArray("nav").toString(),
										NavBean.class);
								List<FavorBeanList> favorBeans = new ArrayList<FavorBeanList>();
								appBean.setNav(nav);
								appBean.setFavor2(favorBeans);
							}
							// Cached under "appBean" with the application context; initTop and the
							// child fragments read this same key.
							ACache.get(MyApplication.getInstance()).put(
									"appBean", appBean);
							SaveNavStr(appBean);
							initPager(0);
						} catch (Exception e) {
							LogUtil.e("AppHub", e.toString());
							ShowToast(getString(R.string.err_msg_upload));
						}
					}

					@Override
					public void onFailure(Object reasonObj) {
						DialogUtil.getInstance().dismissProgressDialog();
						ShowToast(getString(R.string.err_msg_upload));
					}
				}));
	}

	/**
	 * Joins the nav tids with commas, so tids 3, 7 and 9 give "3,7,9". An empty nav list stores an
	 * empty string, and a null list throws.
	 */
	private void SaveNavStr(AppBean appBean) {
		List<NavBean> beans = appBean.getNav();
		StringBuilder navstr = new StringBuilder();
		for (int i = 0; i < beans.size(); i++) {
			navstr.append(beans.get(i).getTid());
			if (i < beans.size() - 1) {
				navstr.append(",");
			}
		}
		Cfg.saveStr(MyApplication.getInstance(), "navbean", navstr.toString());

	}

	@SuppressLint("InflateParams")
	public void initPager(int index) {
		viewPager = (ViewPager) view.findViewById(R.id.vp_app_viewpager);
		list = new ArrayList<Fragment>();
		AppHub_ChoiceFragment choiceFragment = new AppHub_ChoiceFragment();
		AppHub_FavFragment favFragment = new AppHub_FavFragment();
		AppHub_NavFragment navFragment = new AppHub_NavFragment();
		list.add(choiceFragment);
		// Nav is added second, so page 1 is nav and page 2 is fav, matching the header buttons.
		list.add(navFragment);
		list.add(favFragment);

		appPagerAdapter = new FragmentPagerAdapter(this.getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};

		viewPager.setAdapter(appPagerAdapter);
		// A limit of 3 with three pages keeps every page alive while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Resets all tabs, then highlights tab 0, because a new adapter starts on page 0.
		changeTextViewColor();
		changeSelectedTabState(0);
	}

	/**
	 * On each page change, resets all tabs and then highlights the selected one, so only one tab
	 * shows the focused style.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			changeTextViewColor();
			changeSelectedTabState(position);
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@SuppressLint("NewApi")
	private void changeTextViewColor() {
		topChoice.setTextColor(getResources().getColor(
				R.color.title_button_white));
		topChoice.setBackgroundResource(R.drawable.apphub_top_left);

		topNav.setTextColor(getResources().getColor(R.color.title_button_white));
		topNav.setBackgroundResource(R.drawable.apphub_top_middle);

		topFav.setTextColor(getResources().getColor(R.color.title_button_white));
		topFav.setBackgroundResource(R.drawable.apphub_top_right);
	}

	@SuppressLint("NewApi")
	private void changeSelectedTabState(int position) {
		switch (position) {
		case 0:
			topChoice.setTextColor(getResources().getColor(
					R.color.title_button_blue));
			topChoice.setBackgroundResource(R.drawable.apphub_top_left_focused);
			llayout.setBackgroundResource(R.color.backgroundColor);
			break;
		case 1:
			topNav.setTextColor(getResources().getColor(
					R.color.title_button_blue));
			topNav.setBackgroundResource(R.drawable.apphub_top_middle_focused);
			llayout.setBackgroundResource(R.drawable.widget_tab_bg5);

			break;
		case 2:
			topFav.setTextColor(getResources()
					.getColor(R.color.title_button_blue));
			topFav.setBackgroundResource(R.drawable.apphub_top_right_focused);
			llayout.setBackgroundResource(R.color.backgroundColor);

			break;
		default:
			break;
		}

	}
}
