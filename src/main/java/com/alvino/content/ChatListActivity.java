package com.alvino.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvino.ui.base.BaseActivity;
import com.alvino.R;
import com.alvino.ui.content.ContactActivity;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * 会话列表页
 */
public class ChatListActivity extends BaseActivity implements View.OnClickListener {
	/** 上下文 */
	private Context mContext;
	/** 标题 */
	private TextView mTitle;
	/** 聊天按钮 */
	private TextView mSave;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		setContentView(R.layout.activity_chat_list);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mTitle.setText("会话列表");
		mSave = (TextView) findViewById(R.id.textTitleRight);
		mSave.setText("聊天");
		mSave.setOnClickListener(this);
		// The fragment is configured after setContentView, because it is looked up from the
		// inflated layout.
		enterFragment();
	}

	/*
	 * 初始化会话列表
	 */
	private void enterFragment() {
		// The fragment must be declared in activity_chat_list under conversationlist; a null
		// result would throw at setUri.
		ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.conversationlist);
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName)
				.buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),
						"false") // 设置私聊会话 是否显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true") // 设置群组会话
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(),
						"false")
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
				.build();
		fragment.setUri(uri);
	}

	@Override
	public void onClick(View v) {
		switch ( v.getId() ) {
		case R.id.textTitleRight:
			View contentView;
				// A new popup is built on each tap, so its listeners always refer to the window
				// that is currently shown.
				contentView = View.inflate(this, R.layout.pop_chat, null);
			TextView single = (TextView) contentView.findViewById(R.id.pw_framework_single);
			TextView addchat = (TextView) contentView.findViewById(R.id.pw_framework_addchat);
			TextView address = (TextView) contentView.findViewById(R.id.pw_framework_addressbook);
			TextView set = (TextView) contentView.findViewById(R.id.pw_framework_set);
			final PopupWindow mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			// A focusable popup takes input while it is open, so back and outside taps go to it
			// first.
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable is set because an outside-touchable popup only dismisses on
			// outside taps when it has a background.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Drops the menu directly below the chat button, with no offset.
			mPopupWindow.showAsDropDown(mSave, 0, 0);
			
			single.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ChatGroupActivity.class);
					// Flag "2" puts the picker in single-select mode and starts a private chat
					// with the chosen person.
					intent.putExtra("flag", "2");
					startActivity(intent);
					mPopupWindow.dismiss();
				}
			});
			addchat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ChatGroupActivity.class);
					// Flag "0" lets several people be picked and creates a discussion with them.
					intent.putExtra("flag", "0");
					startActivity(intent);
					mPopupWindow.dismiss();
				}
			});
			address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ContactActivity.class);
					startActivity(intent);
					mPopupWindow.dismiss();
				}
			});
			set.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This item dismisses the popup before starting the screen, while the other
					// items start first and dismiss afterwards.
					mPopupWindow.dismiss();
					Intent intent = new Intent(mContext,ChatDisturbanceSetActivity.class);
					startActivity(intent);
				}
			});
			break;
		}
	}
}
