/*
 * Wires the RongIM chat SDK's global callbacks once per process and keeps the state they share.
 * `init` creates the single instance, and its constructor registers every provider and listener.
 * `getInstance` returns null until `init` has run. User lookups first check the contact map set
 * through `setMap`. On a miss, `RongUserInfoEngine` starts an asynchronous fetch whose result
 * comes back through `userInfoListener`, which refreshes the SDK cache. Click handlers start app
 * screens using the stored context. A stack of one-entry maps records conversation screens, keyed
 * by conversation type name plus target id.
 */
package com.alvino.rongIM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alvino.BaseActivity;
import com.alvino.activity.LoginActivity;
import com.alvino.content.ContactInfoActivity;
import com.alvino.content.SocialBusinessCardActivity;
import com.alvino.gapp.GpsActivity;
import com.alvino.gapp.GpsLookActivity;
import com.alvino.model.SocialEnterBean;
import com.alvino.rongIM.provider.MyFileInputProvider;
import com.alvino.rongIM.provider.RedPacketInputProvider;
import com.alvino.rongIM.provider.RedPacketItemProvider;
import com.alvino.rongIM.provider.RedPacketMessage;
import com.alvino.rongIM.provider.RongWalletProvider;
import com.alvino.utils.AppManager;
import com.alvino.utils.Cfg;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.alvino.widget.activity.ImageActivity;
import com.meltario.im.JrmfInterface;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.LocationInputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public final class RongCloudEvent {

	/**
	 * Set only by `init`, so callers of `getInstance` before `init` receive null.
	 */
	private static RongCloudEvent mRongCloudInstance;

	private Context mContext;

	/**
	 * Each element holds exactly one entry, keyed by the conversation type name with `targetId`
	 * appended and no separator. `popActivity` and `containsInQue` look only at the top element,
	 * so a match deeper in the stack is never found.
	 */
	private Stack<Map<String, Activity>> mActivityStack;

	/**
	 * Known contacts keyed by user id. The user info provider answers from it without a network
	 * request, and a portrait click uses membership to choose which screen to open.
	 */
	private Map<String, UserInfo> map = new HashMap<>();
	/**
	 * 初始化 RongCloud.
	 *
	 * @param context 上下文。
	 */
	public static void init(Context context) {

		// The outer check skips the lock once the instance exists. The inner check stops a second
		// thread that also passed the outer check from building a second instance. A later call
		// with a different context is ignored.
		if (mRongCloudInstance == null) {

			synchronized (RongCloudEvent.class) {

				if (mRongCloudInstance == null) {
					mRongCloudInstance = new RongCloudEvent(context);
				}
			}
		}
	}

	/**
	 * 构造方法。
	 *
	 * @param context 上下文。
	 */
	private RongCloudEvent(Context context) {
		// Kept for the object's lifetime and used to start activities and send broadcasts outside
		// any activity, which is why those intents carry `FLAG_ACTIVITY_NEW_TASK`.
		mContext = context;
		mActivityStack = new Stack<>();
		// Constructing the instance is what installs all SDK listeners, so nothing is registered
		// until `init` runs.
		initDefaultListener();
	}

	/**
	 * 获取RongCloud 实例。
	 *
	 * @return RongCloud。
	 */
	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	/**
	 * Returns false and leaves the stack unchanged when any argument is null.
	 */
	public boolean pushActivity(Conversation.ConversationType type, String targetId, Activity activity) {
		if (type != null && targetId != null && activity != null) {
			String ident = type.getName() + targetId;
			Map<String, Activity> activityMap = new HashMap<>();
			activityMap.put(ident, activity);
			mActivityStack.push(activityMap);
			return true;
		}
		return false;
	}

	/**
	 * Pops only when the top element matches, and returns false on an empty stack or a mismatch.
	 */
	public boolean popActivity(Conversation.ConversationType type, String targetId) {
		if (type != null && targetId != null && mActivityStack.size() != 0) {
			String ident = type.getName() + targetId;
			Map<String, Activity> topMap = mActivityStack.peek();
			if (topMap.containsKey(ident)) {
				mActivityStack.pop();
				return true;
			}
		}

		return false;
	}

	/**
	 * Checks only the top of the stack, so it tells whether the given conversation is the most
	 * recently pushed one.
	 */
	public boolean containsInQue(Conversation.ConversationType type, String targetId) {
		if (type != null && targetId != null && mActivityStack.size() != 0) {
			String ident = type.getName() + targetId;
			Map<String, Activity> topMap = mActivityStack.peek();
			return topMap.containsKey(ident);
		}
		return false;
	}

	/**
	 * 初始化 RongCloud 事件监听器。
	 */
	private void initDefaultListener() {

		//设置用户信息的提供者
		RongIM.setUserInfoProvider(userInfoProvider, true);
		//设置地理位置信息的提供者
		RongIM.setLocationProvider(locationProvider);

		//设置会话界面操作的监听器
		RongIM.setConversationBehaviorListener(conversationBehaviorListener);

		//设置会话列表界面操作的监听器
		RongIM.setConversationListBehaviorListener(conversationListBehaviorListener);
		//连接状态监听器
		RongIM.setConnectionStatusListener(statusListener);
		//设置接收消息的监听器。
		RongIM.setOnReceiveMessageListener(onReceiveMessageListener);
		// The engine listener must be set before any user lookup starts a fetch, otherwise that
		// fetch's result goes to whatever listener the engine holds at the time.
		setOtherListener();
		setUserInfoEngineListener();
	}

	private void setOtherListener(){
		TextInputProvider primaryInputProvider= new TextInputProvider(RongContext.getInstance());
		RongIM.setPrimaryInputProvider(primaryInputProvider);

		/**
		 * 注册扩展消息类型
		 */
		//注册自定义消息及模板
		RongIM.registerMessageType(RedPacketMessage.class);
		// Each custom message type is registered together with its item provider so messages of
		// that type can be displayed.
		RongIM.registerMessageTemplate(new RedPacketItemProvider());
		RongIM.registerMessageType(FileMessage.class);
		RongIM.registerMessageTemplate(new FileMessageItemProvider());

		/**
		 * 底部添加扩展协议内容
		 */
		InputProvider.ExtendProvider[] mSystemConversationProviders;
		// The same array instance is handed to all five conversation types, so every type gets the
		// same extension providers.
		mSystemConversationProviders = new InputProvider.ExtendProvider[]{
				new ImageInputProvider(RongContext.getInstance()),//图片
				new CameraInputProvider(RongContext.getInstance()),//相机
				new MyFileInputProvider(RongContext.getInstance()),//自定义文件
				new LocationInputProvider(RongContext.getInstance()),//地理位置
				new RedPacketInputProvider(RongContext.getInstance()),//JRMF 红包
				new RongWalletProvider(RongContext.getInstance()),//钱包
		};
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, mSystemConversationProviders);
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, mSystemConversationProviders);
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.CHATROOM, mSystemConversationProviders);
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.GROUP, mSystemConversationProviders);
		RongIM.resetInputExtensionProvider(Conversation.ConversationType.CUSTOMER_SERVICE, mSystemConversationProviders);
	}
	/**
	 * 连接状态的监听器。
	 */
	private RongIMClient.ConnectionStatusListener statusListener = new RongIMClient.ConnectionStatusListener() {

		@Override
		public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {

			// Most statuses are only logged. Being kicked offline by another client is the one
			// case that acts, and any status not listed here is ignored.
			switch (status) {
				case CONNECTED://连接成功。
					LogUtil.e("RongStatus","连接成功");
					break;
				case DISCONNECTED://断开连接。
					LogUtil.e("RongStatus","断开连接");
					break;
				case CONNECTING://连接中。
					LogUtil.e("RongStatus","连接中");
					break;
				case NETWORK_UNAVAILABLE://网络不可用。
					LogUtil.e("RongStatus","网络不可用");
					break;
				case SERVER_INVALID:
					LogUtil.e("RongStatus","SERVER_INVALID");
					break;
				case TOKEN_INCORRECT://Token不正确。
					LogUtil.e("RongStatus","TOKEN_INCORRECT");
					break;
				case KICKED_OFFLINE_BY_OTHER_CLIENT:
					intentLogin();
					break;
			}
		}
	};

	/**
	 * 接收消息的监听器
	 */
	private RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
		@Override
		public boolean onReceived(Message message, int i) {
			// Only discussion notifications are handled. They trigger a reload of the discussion
			// so its cached name is refreshed. Returning false in every case lets other message
			// handling proceed.
			if (message.getContent() instanceof DiscussionNotificationMessage) {
				DiscussionNotificationMessage discussionNotificationMessage = (DiscussionNotificationMessage) message.getContent();
				setDiscutionName(message.getTargetId());
			}
			return false;
		}
	};

	private void intentLogin() {
		// On the branch that spawns a thread, this value is not used, because the recursive call
		// reads the current activity again on the new thread.
		final Activity activity = AppManager.getAppManager().currentActivity();
		// The dialog is shown on a thread with no Looper. Looper.loop() then blocks this thread to
		// serve the dialog until its button quits the Looper; a thread that already has a Looper
		// hands the dialog to a new thread. The confirm handler casts the current activity to
		// BaseActivity.
		if (Looper.myLooper() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The new thread has no Looper, so this recursive call takes the else branch
					// and shows the dialog there.
					intentLogin();
				}
			}).start();
		} else {
			Looper.prepare();
			final Looper looper = Looper.myLooper();
			MyDialogTool.showSigleDialog(activity, "您的账号已从其他设备登录,请重新登录", false, new MyDialogTool.DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					((BaseActivity)activity).LogOutClear();
					activity.startActivity(new Intent(activity, LoginActivity.class));
					AppManager.getAppManager().finishAllActivity();
					// Quitting ends the `Looper.loop()` call below, which lets the dialog thread
					// finish.
					looper.quit();
				}

				@Override
				public void setOnCancelListener() {
					looper.quit();
				}
			});
			Looper.loop();
		}
	}
	//通过网络来获取 用户信息
	private RongUserInfoEngine.UserInfoListener userInfoListener = new RongUserInfoEngine.UserInfoListener() {
		@Override
		public void onResult(UserInfo userInfo) {
			// A null result means the fetch failed or its response could not be parsed, and in
			// that case nothing is cached.
			if (userInfo == null || RongIM.getInstance() == null) {
				return;
			}

			// A missing or empty URI gets the default portrait.
			if (userInfo.getPortraitUri() == null || TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
				userInfo.setPortraitUri(Uri.parse("http://avatars.example/file0/avatar1.png"));
			}
			// Pushes the fetched user into the SDK cache so views that showed no info during the
			// asynchronous lookup can update.
			RongIM.getInstance().refreshUserInfoCache(userInfo);
		}
	};
	/**
	 * 用户信息提供者
	 */
	RongIM.UserInfoProvider userInfoProvider = new RongIM.UserInfoProvider() {
		@Override
		public UserInfo getUserInfo(String userId) {
			// A null id gets null back, and no request is made.
			if (userId == null)
				return null;
			else {
				// On a map miss this returns at once, either with the engine's last result if it
				// belongs to this same user or with null. The fresh result arrives later through
				// `userInfoListener`.
				return map.containsKey(userId)
						? map.get(userId)
						: RongUserInfoEngine.getInstance(mContext).startEngine(userId);
			}
		}

	};

	/**
	 * 地理位置提供者
	 */
	RongIM.LocationProvider locationProvider = new RongIM.LocationProvider() {
		@Override
		public void onStartLocation(Context context, LocationCallback locationcallback) {
			// The SDK's callback is kept in the public field `mCallback`. Each new location
			// request overwrites the previous callback.
			mCallback = locationcallback;
			Intent in = new Intent(context, GpsActivity.class);
			in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.putExtra("state", 3);
			context.startActivity(in);
		}
	};

	public RongIM.LocationProvider.LocationCallback mCallback;
	/**
	 * 会话界面操作的监听器。
	 */

	RongIM.ConversationBehaviorListener conversationBehaviorListener = new RongIM.ConversationBehaviorListener() {
		@Override
		public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
			if (userInfo != null) {
				Intent in = new Intent();
				// Users found in the contact map open the contact info screen with id and name.
				// Any other user opens the business card screen with a `SocialEnterBean`, and the
				// portrait is added only when it is non-null.
				if (map.containsKey(userInfo.getUserId())) {
					in.setClass(context, ContactInfoActivity.class);
					in.putExtra("conversationType", conversationType.getValue());
					in.putExtra("uid", userInfo.getUserId());
					in.putExtra("name", userInfo.getName());
				} else {
					in.setClass(context, SocialBusinessCardActivity.class);
					SocialEnterBean seb = new SocialEnterBean();
					seb.setUid(userInfo.getUserId());
					seb.setName(userInfo.getName());
					if (userInfo.getPortraitUri() != null)
						seb.setHeadPicture(userInfo.getPortraitUri().toString());
					in.putExtra("cardItem", seb);
					in.putExtra("conversationType", conversationType.getValue());
				}
				context.startActivity(in);
			}
			// Returns true even when `userInfo` is null, so a portrait click is always reported as
			// handled.
			return true;
		}

		@Override
		public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
			return false;
		}

		@Override
		public boolean onMessageClick(Context context, View view, Message message) {//消息事件点击类
			// Only a click on an image with a remote URI returns true; location and red-packet
			// clicks return false.
			boolean flag = false;
			//地图
			if (message.getContent() instanceof LocationMessage) {
				LocationMessage locationMessage = (LocationMessage) message.getContent();
				Intent in = new Intent(mContext, GpsLookActivity.class);
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The coordinates are joined as longitude, then latitude. For example, lng 116.4
				// and lat 39.9 become "116.4,39.9".
				in.putExtra("LanLon", locationMessage.getLng() + "," + locationMessage.getLat());
				mContext.startActivity(in);
			} else if (message.getContent() instanceof ImageMessage) {
				//图片
				ImageMessage imageMessage = (ImageMessage) message.getContent();
				Uri uri;
				uri = imageMessage.getRemoteUri();
				if (uri != null) {
					Intent in = new Intent(mContext, ImageActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.putExtra("picurl", uri.toString());
					// Only the single clicked image is passed, so its position is 0.
					in.putExtra("position", 0);
					mContext.startActivity(in);
					flag = true;
				}
			} else if (message.getContent() instanceof RedPacketMessage) {
				//红包消息
				RedPacketMessage packMessage = (RedPacketMessage) message.getContent();
				// Sender details come from stored preferences and default to empty strings when
				// they are unset.
				JrmfInterface.startOpenEnvelopes(mContext,
						Cfg.loadStr(mContext, "uid", ""),Cfg.loadStr(mContext, "name", ""),
						Cfg.loadStr(mContext, "avatar", ""),
						packMessage.getBribery_ID(),0);
			}
			return flag;
		}

		@Override
		public boolean onMessageLinkClick(Context context, String s) {
			return false;
		}

		@Override
		public boolean onMessageLongClick(Context context, View view, Message message) {
			return false;
		}
	};


	/**
	 * Every callback returns false, so no conversation list event is handled here.
	 */
	RongIM.ConversationListBehaviorListener conversationListBehaviorListener = new RongIM.ConversationListBehaviorListener() {

		@Override
		public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
			return false;
		}

		@Override
		public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
			return false;
		}

		@Override
		public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
			return false;
		}

		@Override
		public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
			return false;
		}

	};

	private void setUserInfoEngineListener(){
		// The engine is a singleton holding one listener, so this registration is replaced if any
		// other code later calls `setListener`.
		RongUserInfoEngine.getInstance(mContext).setListener(userInfoListener);
	}

	/**
	 * Stores the caller's map reference itself, so later changes the caller makes to that map are
	 * seen by lookups.
	 */
	public void setMap(Map<String, UserInfo> map){
		this.map = map;
	}
	protected void setDiscutionName(String targetId){
		if (RongIM.getInstance() == null)
			return;
		// The fetch is asynchronous. On success, the cache is refreshed and then a broadcast with
		// no extras is sent, so receivers must re-read the discussion themselves. Errors are
		// ignored.
		RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
			@Override
			public void onSuccess(Discussion discussion) {
				RongIM.getInstance().refreshDiscussionCache(discussion);
				Intent intent = new Intent("com.alvino.activity.CHANGENAMEDIS");
				mContext.sendBroadcast(intent);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {

			}
		});
	}
}
