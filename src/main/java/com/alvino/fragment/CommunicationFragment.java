/*
 * Hosts a three-page ViewPager with an IM conversation list, a FrameFragment and a
 * Comm_ContactFragment as its pages, plus three tab labels above it and a button that opens a
 * popup menu. Tapping a tab calls setCurrentItem. Every page change, whether from a tap or a
 * swipe, goes through pageChangeListener, which restyles the tabs so exactly one looks selected.
 * Each fragment's position in mFragments must match the tab indices used in onClick and
 * onPageSelected. The root view and the popup are built lazily once and reused by later
 * onCreateView calls and button taps.
 */
package com.alvino.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.alvino.ui.content.ChoosePeoActivity;
import com.alvino.ui.fragment.Comm_ContactFragment;
import com.alvino.utils.DensityUtil;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class CommunicationFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached root view, kept across view recreation so the pager and its fragments are built only
     * once.
     */
    private View view;
    private TextView mChat,mFrame,mAddressBook;
    private TextView mNew;
    private ViewPager vp;
    private PopupWindow mPopupWindow;
    private List<Fragment> mFragments;
    private ConversationListFragment mConversationListFragment;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view==null){
            view = inflater.inflate(R.layout.fragment_tab_comm,container,false);
            initView();
            initData();
        }
        // A cached view may still be attached to the container from an earlier creation. Android
        // refuses to add a view that already has a parent, so it is detached here first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent!=null){
            parent.removeView(view);
        }

        return view;
    }

    private void initData() {
        mFragments = new ArrayList<>();
        FrameFragment frameFragment = new FrameFragment();
        Comm_ContactFragment contactFragment = new Comm_ContactFragment();
        mFragments.add(initConversationList());
        mFragments.add(frameFragment);
        mFragments.add(contactFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
        // The margin is in pixels and gives a 10px gap between pages while swiping.
        vp.setPageMargin(10);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(pageChangeListener);
    }

    private Fragment initConversationList() {
        // Created on the first call; later calls return the same configured instance.
        if (mConversationListFragment == null) {
            mConversationListFragment = ConversationListFragment.getInstance();
            Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组会话聚合显示
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话非聚合显示
                    .build();
            mConversationListFragment.setUri(uri);
            return mConversationListFragment;
        } else {
            return mConversationListFragment;
        }
    }

    private void initView() {
        mChat = (TextView) view.findViewById(R.id.commun_chat);
        mFrame = (TextView) view.findViewById(R.id.commun_frame);
        mAddressBook = (TextView) view.findViewById(R.id.commun_address_book);
        // This initial styling matches the position-0 branch of onPageSelected, so the chat tab
        // looks selected before any page change happens.
        mChat.setTextColor(getResources().getColor(R.color.title_bg_color));
        mChat.setBackgroundResource(R.drawable.apphub_top_left_focused);
        mFrame.setTextColor(getResources().getColor(R.color.title_text_color));
        mFrame.setBackgroundResource(R.drawable.apphub_top_middle_normal);
        mAddressBook.setTextColor(getResources().getColor(R.color.title_text_color));
        mAddressBook.setBackgroundResource(R.drawable.apphub_top_right_normal);
        mNew = (TextView) view.findViewById(R.id.commun_new);
        vp = (ViewPager) view.findViewById(R.id.commun_vp);


        mChat.setOnClickListener(this);
        mFrame.setOnClickListener(this);
        mAddressBook.setOnClickListener(this);
        mNew.setOnClickListener(this);
    }

    private void showPop() {
        // The popup and its click handlers are built on first use and reused afterwards.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_chat, null);

            TextView single = (TextView) view.findViewById(R.id.pw_framework_single);
            TextView addchat = (TextView) view.findViewById(R.id.pw_framework_addchat);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            // Focusable and outside-touchable, together with a non-null background drawable, let a
            // touch outside the popup or the back key dismiss it. The drawable wraps a null
            // bitmap, so nothing is drawn.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));

            single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChoosePeoActivity.class);
                    // Both menu entries open ChoosePeoActivity and differ only in the request
                    // extra, 9 here and 7 below. Each dismisses the popup after starting the
                    // activity.
                    intent.putExtra("request", 9);
                    startActivity(intent);
                    mPopupWindow.dismiss();
                }
            });
            addchat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ChoosePeoActivity.class);
                    intent.putExtra("request", 7);
                    startActivity(intent);
                    mPopupWindow.dismiss();
                }
            });
        }
        // The popup is anchored to the window's top-right corner and pushed down by 50dp plus the
        // status bar height. For example, at density 2.0 with a 50px status bar the y offset is
        // 100 + 50 = 150px.
        mPopupWindow.showAtLocation(mNew, Gravity.TOP | Gravity.RIGHT, 0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())+ DensityUtil.getStatusBarHeight(getActivity()));
    }

    @Override
    public void onClick(View v) {
        // A tab tap only changes the page. The restyling happens in onPageSelected, which
        // setCurrentItem triggers when the page actually changes.
        switch (v.getId()){
            case R.id.commun_chat:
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
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
            // Each branch gives the matching tab the focused drawable and title_bg_color text, and
            // gives the other two the normal drawable and title_text_color. Any position other
            // than 0 or 1 is styled as the contacts page.
            if (position==0){
                mChat.setTextColor(getResources().getColor(R.color.title_bg_color));
                mChat.setBackgroundResource(R.drawable.apphub_top_left_focused);
                mFrame.setTextColor(getResources().getColor(R.color.title_text_color));
                mFrame.setBackgroundResource(R.drawable.apphub_top_middle_normal);
                mAddressBook.setTextColor(getResources().getColor(R.color.title_text_color));
                mAddressBook.setBackgroundResource(R.drawable.apphub_top_right_normal);
            }else if (position==1){
                mChat.setTextColor(getResources().getColor(R.color.title_text_color));
                mChat.setBackgroundResource(R.drawable.apphub_top_left_normal);
                mFrame.setTextColor(getResources().getColor(R.color.title_bg_color));
                mFrame.setBackgroundResource(R.drawable.apphub_top_middle_focused);
                mAddressBook.setTextColor(getResources().getColor(R.color.title_text_color));
                mAddressBook.setBackgroundResource(R.drawable.apphub_top_right_normal);
            }else {
                mChat.setTextColor(getResources().getColor(R.color.title_text_color));
                mChat.setBackgroundResource(R.drawable.apphub_top_left_normal);
                mFrame.setTextColor(getResources().getColor(R.color.title_text_color));
                mFrame.setBackgroundResource(R.drawable.apphub_top_middle_normal);
                mAddressBook.setTextColor(getResources().getColor(R.color.title_bg_color));
                mAddressBook.setBackgroundResource(R.drawable.apphub_top_right_focused);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Inner class that reads the outer mFragments, so that list must be filled before setAdapter
     * is called.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // FragmentPagerAdapter calls this only when a position's fragment is not already in
            // the child manager, so the instances in mFragments are the ones shown.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
