/*
 * Hosts a chat conversation opened by a URI that carries the conversation type in its last path
 * segment and targetId and title as query parameters. The conversation fragment is added once, and
 * the open conversation is registered with RongCloudEvent in onCreate and removed in onDestroy.
 * The background is read again each time the screen resumes, and the title-bar button opens
 * conversation settings with a URI of the same form.
 */
package com.alvino.ui.rongIM.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alvino.R;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.rongIM.RongCloudEvent;
import com.alvino.utils.Cfg;

import java.util.Locale;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/**
 * 融云会话界面：打开 rong://{包名}/conversation/{会话类型}?targetId=..&title=..
 * 右上角进入会话设置；背景用会话设置里选的图片
 */
public class ChatRoomActivity extends BaseActivity implements View.OnClickListener {

	private Conversation.ConversationType mConversationType;
	private String targetId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_room);
		Uri uri = getIntent().getData();
		targetId = uri.getQueryParameter("targetId");
		// The last path segment is upper-cased to match the enum, so private becomes PRIVATE;
		// Locale.US avoids locale-specific case rules.
		mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
		((TextView) findViewById(R.id.textTitleName)).setText(uri.getQueryParameter("title"));
		TextView setting = (TextView) findViewById(R.id.textTitleRight2);
		setting.setText(R.string.chat_room_setting);
		setting.setOnClickListener(this);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// would stack two conversations.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.chat_room_content, new ConversationFragment()).commit();
		}
		// 记下打开的会话，再次从名片发起同一会话时回到这里
		RongCloudEvent.getInstance().pushActivity(mConversationType, targetId, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 会话设置里可更换或撤销背景
		String chatBg = Cfg.loadStr(this, "chatroom_breakround", "");
		findViewById(R.id.chat_room_content).setBackgroundDrawable(
				TextUtils.isEmpty(chatBg) ? null : Drawable.createFromPath(chatBg));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in onCreate using the same type and target.
		RongCloudEvent.getInstance().popActivity(mConversationType, targetId);
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationSetting").appendPath(mConversationType.getName())
				.appendQueryParameter("targetId", targetId).build();
		startActivity(new Intent(this, ChatSettingActivity.class).setData(uri));
	}
}
