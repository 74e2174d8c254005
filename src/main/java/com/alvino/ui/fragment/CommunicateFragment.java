/*
 * Hosts a three-page ViewPager of nested fragments, switched by three tab TextViews, plus a fourth
 * TextView that opens a popup with two actions. The root view is inflated once and reused across
 * onCreateView calls; initView must run before initData because initData reads vp and the tab
 * views it finds. Page selection, by swipe or tab click, goes through pageChangeListener, which
 * resets all tabs and then highlights the selected one. Both popup actions start ChoosePeoActivity
 * with a different "request" extra.
 */
package com.alvino.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseFragment;
import com.alvino.ui.content.ChoosePeoActivity;
import com.alvino.utils.DisplayUtil;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.fragment.ListFragment;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CommunicateFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private TextView mChat, mFrame, mAddressBook, mNew;
	private ViewPager vp;
	private PopupWindow mPopupWindow;
	/**
	 * Cached root view, inflated on the first onCreateView and returned again on later calls.
	 */
	private View view;
	/**
	 * Page order is fixed: index 0 is the chat page, 1 the frame page, 2 the address book; onClick
	 * and changeSelectedTabState use the same indices.
	 */
	private List<Fragment> mFragments;
	/**
	 * Stays null when ChatConst.isUseIM is true, because the ListFragment page is used instead.
	 */
	private Fragment mConversationList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Logged on every call, including calls that reuse the cached view.
		MobclickAgent.onEvent(getActivity(), "event_communication");
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_tab_comm, container,
					false);
			initView();
			initData();
		}
		// A view can have only one parent, so the cached view is detached from its old container
		// before being returned; re-adding it while still attached would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initData() {
		mFragments = new ArrayList<Fragment>();
		Fragment mFrame = new Comm_FrameFragment();
		Fragment mAddressBook = new Comm_ContactFragment();

		// Only the first page depends on the flag; pages 1 and 2 are the same either way.
		if(ChatConst.isUseIM){
			Fragment mBook = new ListFragment();
			mFragments.add(mBook);
		}else{
			mConversationList = initConversationList() ;
			mFragments.add(mConversationList);
		}

		mFragments.add(mFrame);
		mFragments.add(mAddressBook);

		// The child fragment manager is used because the pages are nested inside this fragment.
		MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
		vp.setPageMargin(10);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(pageChangeListener);
		// With three pages, a limit of 3 keeps every page alive, so switching tabs does not
		// recreate them.
		vp.setOffscreenPageLimit(3);

		// Same reset-then-highlight order as onPageSelected; page 0 is shown first.
		changeTextViewColor();
		changeSelectedTabState(0);
	}

	private Fragment initConversationList() {
		// Builds the list fragment only once; later calls return the stored instance.
		if (mConversationList == null) {
			ConversationListFragment listFragment = new ConversationListFragment();
			ConversationListAdapter adapter = new ConversationListAdapter(RongContext.getInstance());
			listFragment.setAdapter(adapter);
			Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon().appendPath("conversationlist")
					.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //会话列表是否显示私聊
					.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true") //会话列表是否显示群组
					.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")  //会话列表是否显示讨论组
					.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")  //会话列表是否显示系统会话
					.build();
			listFragment.setUri(uri);
			return listFragment;
		} else {
			return mConversationList;
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Reset must come first, otherwise the previously selected tab would stay highlighted.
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

	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Returns the prebuilt instances from mFragments; FragmentPagerAdapter calls this only
		 * when the page's fragment is not already held by the manager.
		 */
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Only delegates to the superclass.
			return super.instantiateItem(container, position);
		}
	}

	private void initView() {
		mChat = (TextView) view.findViewById(R.id.commun_chat);
		mFrame = (TextView) view.findViewById(R.id.commun_frame);
		mAddressBook = (TextView) view.findViewById(R.id.commun_address_book);
		mNew = (TextView) view.findViewById(R.id.commun_new);
		vp = (ViewPager) view.findViewById(R.id.commun_vp);

		mChat.setOnClickListener(this);
		mFrame.setOnClickListener(this);
		mAddressBook.setOnClickListener(this);
		mNew.setOnClickListener(this);
	}

	@SuppressLint({ "RtlHardcoded", "InflateParams" })
	private void showPop() {
		// The popup and its click handlers are built on first use and reused on later clicks.
		if (mPopupWindow == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(
					R.layout.pop_chat, null);
			TextView single = (TextView) contentView
					.findViewById(R.id.pw_framework_single);
			TextView addchat = (TextView) contentView
					.findViewById(R.id.pw_framework_addchat);

			mPopupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A non-null background lets outside touches dismiss the popup on older platform
			// versions.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity()
					.getResources(), (Bitmap) null));

			single.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("InlinedApi")
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),ChoosePeoActivity.class);
					// The two actions differ only in this extra, 9 here and 7 below, which
					// ChoosePeoActivity receives.
					intent.putExtra("request", 9);
					startActivity(intent);
					mPopupWindow.dismiss();
				}
			});

			addchat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ChoosePeoActivity.class);
					intent.putExtra("request", 7);
					startActivity(intent);
					mPopupWindow.dismiss();
				}
			});

		}
		// Anchored to the top-right of the window, pushed down by 50dp plus the status bar; at
		// density 2.0 with a 48px status bar, y is 100 + 48 = 148px.
		mPopupWindow.showAtLocation(
				mNew,
				Gravity.RIGHT|Gravity.TOP,
				0,
				(int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
									getResources().getDisplayMetrics()) + DisplayUtil.getStatusBarHeight(getActivity()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commun_chat:
			// Index matches the page order in mFragments; the listener then updates tab colors.
			vp.setCurrentItem(0);
			break;

		case R.id.commun_frame:
			vp.setCurrentItem(1);
			break;

		case R.id.commun_address_book:
			vp.setCurrentItem(2);
			break;

		case R.id.commun_new:
			showPop();
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void changeTextViewColor() {
		// Puts all three tabs in the unselected state: white text and unfocused backgrounds.
		mChat.setTextColor(getResources().getColor(R.color.title_button_white));
		mChat.setBackgroundResource(R.drawable.apphub_top_left);

		mFrame.setTextColor(getResources().getColor(R.color.title_button_white));
		mFrame.setBackgroundResource(R.drawable.apphub_top_middle);

		mAddressBook.setTextColor(getResources()
				.getColor(R.color.title_button_white));
		mAddressBook.setBackgroundResource(R.drawable.apphub_top_right);
	}

	@SuppressLint("NewApi")
	private void changeSelectedTabState(int position) {
		// A position outside 0 to 2 leaves every tab unselected.
		switch (position) {
		case 0:
			mChat.setTextColor(getResources().getColor(
					R.color.title_button_blue));
			mChat.setBackgroundResource(R.drawable.apphub_top_left_focused);
			break;
		case 1:
			mFrame.setTextColor(getResources().getColor(
					R.color.title_button_blue));
			mFrame.setBackgroundResource(R.drawable.apphub_top_middle_focused);
			break;
		case 2:
			mAddressBook.setTextColor(getResources().getColor(
					R.color.title_button_blue));
			mAddressBook
					.setBackgroundResource(R.drawable.apphub_top_right_focused);
			break;
		}
	}
}
