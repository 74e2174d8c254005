/*
 * Hosts the five bottom tabs as fragments in one container and routes events to them. The first
 * showTab adds every tab fragment under the tag "tab" plus its index. Each later switch shows one
 * fragment and hides the rest in a single transaction. mIndex remembers the current tab and starts
 * at -1, so the first call is never treated as a reselect. Fragments also learn about visibility
 * through setUserVisibleHint, which setGuide reuses to make the current page look again for its
 * next guide. Results from started activities are passed to the Today or Team fragment by request
 * code.
 */
package com.alvino.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alvino.R;
import com.alvino.alipay.ToadyAlipayDialogActivity;
import com.alvino.model.EmailBean;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.fragment.AppHubFragment;
import com.alvino.ui.fragment.CommunicateFragment;
import com.alvino.ui.fragment.MineFragment;
import com.alvino.ui.fragment.SNSFragment;
import com.alvino.ui.fragment.TodayFragment;
import com.alvino.utils.Cfg;
import com.gartelio.guide.preferences.PreferencesManager;

/**
 * 登录后的主界面：底部5个标签（今日、工作台、团队、沟通、我的）切换主碎片
 */
public class MainTabActivity extends BaseActivity implements TodayFragment.ChangeMainListener, View.OnClickListener {

	/**
	 * Tabs 3 and 4 have no constant: newTab maps 3 to CommunicateFragment and every other index to
	 * MineFragment.
	 */
	private static final int TAB_TODAY = 0, TAB_APPHUB = 1, TAB_SNS = 2;
	private RadioGroup mTabs;
	private int mIndex = -1;
	private PopupWindow mGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		mTabs = (RadioGroup) findViewById(R.id.main_tab_group);
		// A tab's index is its child position in the RadioGroup, so the children must stay in the
		// same order as newTab.
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setOnClickListener(this);
		}
		showTab(TAB_TODAY);
	}

	@Override
	public void onClick(View v) {
		showTab(mTabs.indexOfChild(v));
	}

	private Fragment newTab(int index) {
		switch (index) {
		case TAB_TODAY:
			return new TodayFragment();
		case TAB_APPHUB:
			return new AppHubFragment();
		case TAB_SNS:
			return new SNSFragment();
		case 3:
			return new CommunicateFragment();
		default:
			return new MineFragment();
		}
	}

	/**
	 * Looking up by tag first lets fragments restored by the FragmentManager after recreation be
	 * reused instead of being added twice.
	 */
	private Fragment getTab(int index) {
		return getSupportFragmentManager().findFragmentByTag("tab" + index);
	}

	/** 切换标签；再次点击“今日”时回到顶部并刷新 */
	private void showTab(int index) {
		// Reselecting the current tab does nothing, except on Today, where it refreshes that page.
		if (index == mIndex) {
			if (index == TAB_TODAY)
				((TodayFragment) getTab(TAB_TODAY)).refreash();
			return;
		}
		// Leaving the work tab closes its popup before the tab is hidden.
		if (mIndex == TAB_APPHUB)
			((AppHubFragment) getTab(TAB_APPHUB)).stopPop();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// There is one fragment per RadioGroup child, so a sixth child would also get a
		// MineFragment.
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			Fragment f = getTab(i);
			// 首次进入时创建全部标签页，各页的首次加载（如通讯录缓存）随启动进行
			if (f == null)
				ft.add(R.id.main_tab_content, f = newTab(i), "tab" + i);
			if (i == index) {
				ft.show(f);
			} else {
				ft.hide(f);
				f.setUserVisibleHint(false);
			}
			RadioButton tab = (RadioButton) mTabs.getChildAt(i);
			// Checked state is set by hand for every button, because clicks go to this activity's
			// own listener.
			tab.setChecked(i == index);
			tab.setTextColor(getResources().getColor(i == index ? R.color.today_blue : R.color.textcolor_gray));
		}
		// commitNow applies the transaction at once, so getTab(index) below already finds a newly
		// added fragment.
		ft.commitNow();
		mIndex = index;
		// The visible hint is set after the commit and after the other tabs were cleared, so only
		// the shown tab holds true.
		getTab(index).setUserVisibleHint(true);
		// 工作台精选应用提示，点“知道了”后不再显示
		if (index == TAB_APPHUB && !"read".equals(Cfg.loadStr(this, "isjx", ""))) {
			// The popup is posted so the work tab's views are laid out before it is anchored. The
			// tab is checked again because the user may have switched away by then.
			mTabs.post(new Runnable() {
				@Override
				public void run() {
					AppHubFragment appHub = (AppHubFragment) getTab(TAB_APPHUB);
					if (mIndex == TAB_APPHUB && appHub.topChoice != null)
						appHub.showPop(appHub.topChoice);
				}
			});
		}
	}

	/** 今日页面首次加载：有试用剩余天数时弹出提示 */
	@Override
	public void FirstDialog() {
		// An empty or missing "remaining" value means no prompt.
		if (!TextUtils.isEmpty(Cfg.loadStr(this, "remaining", "")))
			startActivity(new Intent(this, ToadyAlipayDialogActivity.class));
	}

	/**
	 * 引导提示：在 view 下方显示 text，显示即记为已显示；关闭后若还有下一个引导（next），
	 * 由当前页面重新判断要显示的引导
	 */
	public void setGuide(String text, final View view, View next) {
		// Only one guide shows at a time. A call made while one is open returns before marking
		// anything as displayed.
		if (mGuide != null)
			return;
		// The guide is marked as displayed as soon as it is requested, keyed by the view id as a
		// string.
		new PreferencesManager(this).setDisplayed(view.getId() + "");
		View content = LayoutInflater.from(this).inflate(R.layout.pop_tip_left, null);
		((TextView) content.findViewById(R.id.pw_framework_single)).setText(text);
		TextView know = (TextView) content.findViewById(R.id.pw_framework_addchat);
		know.setText(R.string.main_guide_know);
		mGuide = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mGuide.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		// Copied into a final local so the listener can use it.
		final boolean hasNext = next != null;
		mGuide.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing the field first lets the page's next setGuide call, triggered by the
				// hint just below, open a new popup.
				mGuide = null;
				if (hasNext && mIndex >= 0)
					getTab(mIndex).setUserVisibleHint(true);
			}
		});
		know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mGuide.dismiss();
			}
		});
		// 列表头里的控件要等布局后才挂到窗口上，所以延后显示
		view.post(new Runnable() {
			@Override
			public void run() {
				// The popup may have been dismissed before the post runs, and then nothing is
				// shown.
				if (mGuide != null)
					mGuide.showAsDropDown(view);
			}
		});
	}

	/**
	 * 请求码1、2、3（发说说、说说详情、写评论）交给团队页面；
	 * 0（今日页小部件打开的客户详情）和10（邮件详情）交给今日页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_NEW_SAY:
			((SNSFragment) getTab(TAB_SNS)).refeshData();
			break;
		case REQUEST_SNS_DETAIL:
			((SNSFragment) getTab(TAB_SNS)).upDateComAndLike(data);
			break;
		case REQUEST_WRITE_COMMENT:
			((SNSFragment) getTab(TAB_SNS)).updateCommentNum(data);
			break;
		case 0:
			((TodayFragment) getTab(TAB_TODAY)).refreash();
			break;
		// Rebuilds the email list from the JSON in the "emailList" extra and hands it to the Today
		// page's email widget.
		case 10:
			((TodayFragment) getTab(TAB_TODAY)).emailWidget.getEmailBean(
					JSON.parseArray(data.getStringExtra("emailList"), EmailBean.class));
			break;
		default:
			break;
		}
	}
}
