/*
 * Connects the app to the RongCloud IM SDK through one shared instance. init builds it once, and
 * the constructor registers the user-info, message, click, connection and group-member callbacks,
 * plus a replacement extension module. User profiles are answered first from an in-memory contact
 * map that setMap fills, then from RongUserInfoEngine, whose later results reach the SDK cache
 * through the engine listener. Chat screens record themselves with pushActivity and popActivity on
 * a stack of conversation keys, so starChatActivity can tell whether the requested chat is already
 * on top. The other public methods wrap SDK calls for logout, disconnect, clearing unread counts
 * and refreshing the current user.
 */
package com.alvino.ui.rongIM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alvino.model.SocialEnterBean;
import com.alvino.model.UserBean;
import com.alvino.ui.activity.LoginActivity;
import com.alvino.ui.base.BaseActivity;
import com.alvino.ui.content.ContactInfoActivity;
import com.alvino.ui.content.SocialBusinessCardActivity;
import com.alvino.ui.gapp.GpsLookActivity;
import com.alvino.ui.tool.ImageActivity;
import com.alvino.utils.ACache;
import com.alvino.utils.AppManager;
import com.alvino.utils.LogUtil;
import com.alvino.utils.MyDialogTool;
import com.meltario.im.provider.RongRedPacketItemProvider;
import com.meltario.im.provider.RongRedPacketMessage;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 融云SDK事件监听处理
 */
public final class RongCloudEvent {

    /**
     * Set once by init under the class lock; getInstance returns null until init has run.
     */
    private static RongCloudEvent mRongCloudInstance;
    private Context mContext;
    /**
     * Contacts keyed by uid. setMap replaces the whole map, and the user-info provider and the
     * portrait click read it to tell contacts apart from other users.
     */
    private Map<String,UserInfo> map = new HashMap<>();
    /**
     * Each entry holds a single key, the conversation type name joined to the target id, mapped to
     * the chat activity that pushed it.
     */
    private Stack<Map<String,Activity>> mActivityStack;

    /**
     * 初始化 RongCloud.
     */
    private RongCloudEvent(Context context) {
        this.mContext = context;
        this.mActivityStack = new Stack<>();
        // Because the listeners are registered here, every callback is in place as soon as init
        // returns.
        initDefaultListener();
    }

    /**
     * 初始化RongIM客户端
     */
    public static void init(Context context) {

        // The second check inside the lock stops two racing callers from building two instances. A
        // later init call keeps the first context.
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {

                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }

        }
    }

    public static RongCloudEvent getInstance() {

        return mRongCloudInstance;
    }

    public boolean pushActivity(Conversation.ConversationType conversationType, String targetId, Activity activity) {
        if(conversationType == null || targetId == null || activity == null) {
            return false;
        }
        // No separator is added, so the key is the type name followed directly by the target id.
        // popActivity and containsInQue build the key the same way and must stay in step with
        // this.
        String key = conversationType.getName() + targetId;
        Map<String,Activity> map = new HashMap<>();
        map.put(key,activity);
        this.mActivityStack.push(map);
        return true;
    }

    public boolean popActivity(Conversation.ConversationType conversationType, String targetId) {
        if(conversationType == null || targetId == null || this.mActivityStack.isEmpty()) {
            return false;
        }
        String key = conversationType.getName()+targetId;

        // Only the top entry is compared. A matching key deeper in the stack is not popped, and
        // the call returns false.
        Map<String,Activity> map = this.mActivityStack.peek();

        if(map.containsKey(key)) {
            this.mActivityStack.pop();
            return true;
        }

        return false;
    }

    public boolean containsInQue(Conversation.ConversationType conversationType, String targetId) {
        if(conversationType == null || targetId == null || this.mActivityStack.size() == 0) {
            return false;
        }
        String key = conversationType.getName()+targetId;
        // As in popActivity, only the top of the stack counts, so a chat that is open beneath
        // another chat reports false.
        Map<String,Activity> map = this.mActivityStack.peek();
        return map.containsKey(key);
    }

    /**
     * An mType of -1 skips the stack check. Otherwise, when the same conversation is already the
     * top chat, the given activity is finished instead of opening a second chat. In every other
     * case a private chat is started, whatever the type value.
     */
    public void starChatActivity(Activity activity,int mType,String uid,String mName){

        if (mType!=-1){
            Conversation.ConversationType mConversationType = Conversation.ConversationType.setValue(mType);
            if (containsInQue(mConversationType, uid)) {
                AppManager.getAppManager().finishActivity(activity);
            }else{
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(activity, uid, mName);
            }
        }else {
            if (RongIM.getInstance() != null)
                RongIM.getInstance().startPrivateChat(activity, uid, mName);
        }
    }

    /**
     * RongCloud 事件监听回调的设置.
     */
    private void initDefaultListener() {

        RongIM.setUserInfoProvider(userInfoProvider,true);
        RongIM.setOnReceiveMessageListener(onReceiveMessageListener);
        RongIM.setConversationBehaviorListener(conversationBehaviorListener);
        RongIM.setConversationListBehaviorListener(conversationListBehaviorListener);
        RongIM.setConnectionStatusListener(statusListener);
        setReadReceiptConversationType();
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        setInputProvider();
        setOtherListener();
        setUserInfoEngineListener();
    }


    private RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {

        @Override
        public boolean onReceived(Message message, int i) {

            // Only discussion notifications get extra work. The discussion is fetched again and
            // its cache refreshed, then a broadcast with a fixed action is sent. Other messages
            // pass through untouched.
            if (message.getContent() instanceof DiscussionNotificationMessage) {

                if (RongIM.getInstance() != null)
                    RongIM.getInstance().getDiscussion(
                            message.getTargetId(),
                            new RongIMClient.ResultCallback<Discussion>() {

                                // Errors are dropped, so the cache keeps its old discussion and no
                                // broadcast is sent.
                                @Override
                                public void onError(RongIMClient.ErrorCode arg0) {
                                }

                                @Override
                                public void onSuccess(Discussion arg0) {
                                    RongIM.getInstance().refreshDiscussionCache(arg0);
                                    Intent intent = new Intent("com.alvino.activity.CHANGENAMEDIS");
                                    mContext.sendBroadcast(intent);
                                }
                            });

            }

            // Returns false for every message, discussion notifications included; the refresh
            // above runs later in its own callback.
            return false;
        }
    };

    public void LogOut(){
        RongIM.getInstance().logout();
    }
    /**
     * 获取设置需要调用回执接口的会话类型.
     */
    private void setReadReceiptConversationType() {
        // Read receipts are enabled for private, group and discussion chats only.
        Conversation.ConversationType[] types = new Conversation.ConversationType[] {Conversation.ConversationType.PRIVATE,Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION};
        RongIM.getInstance().setReadReceiptConversationTypeList(types);

    }



    private void setInputProvider(){

        // Swaps the SDK's first DefaultExtensionModule for RongExtensionModule. If the list is
        // null or holds no default module, nothing is registered, so the custom module is never
        // added on its own.
        List<IExtensionModule> moduleList =RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList!=null){
            for (IExtensionModule module:moduleList){
                if (module instanceof DefaultExtensionModule){
                    defaultModule=module;
                    break;
                }
            }
            if (defaultModule!=null){
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new RongExtensionModule());
            }
        }

    }



    /**
     * 设置群组成员提供者并注册红包消息
     **/
    public void setOtherListener(){
        RongIM.getInstance().setGroupMembersProvider(groupMembersProvider);
        // Registers the red-packet message class and the provider that renders its items.
        RongIM.registerMessageType(RongRedPacketMessage.class);
        RongIM.registerMessageTemplate(new RongRedPacketItemProvider());
    }

    /**
     * The group id passed in is ignored. Each request is answered on a fresh thread with every
     * contact in the cached address book, which keeps the ACache read and the JSON parse off the
     * calling thread.
     */
    RongIM.IGroupMembersProvider groupMembersProvider = new RongIM.IGroupMembersProvider(){
        @Override
        public void getGroupMembers(String s, final RongIM.IGroupMemberCallback iGroupMemberCallback) {
            new Thread(new Runnable(){
                @Override
                public void run() {
                    iGroupMemberCallback.onGetGroupMembersResult(GetDisPro());
                }
            }).start();
        }
    };

    private List<UserInfo> GetDisPro() {
        List<UserInfo> userInfos = new ArrayList<>();
        // The address book is stored in ACache as one JSON array string. A missing or empty value
        // yields an empty list rather than null.
        String Users = ACache.get(mContext).getAsString("addressbook");
        if (!TextUtils.isEmpty(Users)) {

            List<UserBean> userBeans = JSON.parseArray(Users, UserBean.class);
            for (UserBean user:userBeans) {
                // Each UserBean becomes a UserInfo, with its avatar string parsed as the portrait
                // URI, in the order of the cached list.
                UserInfo userInfo = new UserInfo(user.getUid(),user.getName(),Uri.parse(user.getAvatar()));
                userInfos.add(userInfo);
            }
        }
        return userInfos;
    }


    /**
     * 设置连接状态变化的监听器.
     */
    private RongIMClient.ConnectionStatusListener statusListener = new  RongIMClient.ConnectionStatusListener() {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
            // Only KICKED_OFFLINE_BY_OTHER_CLIENT acts, by sending the user back to login. The
            // other listed states are only logged, and any unlisted state is ignored.
            switch (status){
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
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    intentLogin();
                    break;
                case SERVER_INVALID:
                    LogUtil.e("RongStatus","SERVER_INVALID");
                    break;
                case TOKEN_INCORRECT:
                    LogUtil.e("RongStatus","TOKEN_INCORRECT");
                    break;
            }
        }
    };

    private void intentLogin() {
        final Activity activity = AppManager.getAppManager().currentActivity();
        // The dialog is shown only when the calling thread has no Looper; one is prepared here so
        // the dialog can be built on that thread. A thread that already has a Looper, such as the
        // main thread, gets no dialog at all.
        if(Looper.myLooper()==null) {
            Looper.prepare();
            final Looper looper = Looper.myLooper();
            MyDialogTool.showSigleDialog(activity, "您的账号已从其他设备登录,请重新登录", false, new MyDialogTool.DialogCallBack() {

                // Confirm clears the login state through the BaseActivity cast, opens
                // LoginActivity and finishes every tracked activity. It then quits the loop so the
                // thread can continue.
                @Override
                public void setOnConfrimListener() {
                    ((BaseActivity)activity).LogOutClear();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    AppManager.getAppManager().finishAllActivity();
                    looper.quit();
                }

                // Cancel only ends the loop; no login state is cleared.
                @Override
                public void setOnCancelListener() {
                    looper.quit();
                }
            });
            // loop blocks this thread until a dialog button quits it, so the prepared Looper keeps
            // serving the dialog.
            Looper.loop();
        }
    }

    /**
     * 融云SDK获取用户信息时回调此方法：先查通讯录，否则向服务器请求
     */
    RongIM.UserInfoProvider userInfoProvider = new RongIM.UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String uid) {
            // A uid found in the contact map is answered from it; any other uid goes to the engine.
            if (uid!=null) {
                if (map.containsKey(uid)) {
                    return map.get(uid);
                } else {
                    RongUserInfoEngine userEngine = RongUserInfoEngine.getInstance(mContext);
                    // The engine answers at once only with a user it already fetched for this uid,
                    // else null. The fresh user arrives later through the listener set in
                    // setUserInfoEngineListener, which writes it into the SDK cache.
                    return userEngine.startEngine(uid);
                }
            }
            return null;
        }
    };

    /**
     * Called from initDefaultListener. The listener turns each engine result into an SDK cache
     * entry.
     */
    public void setUserInfoEngineListener() {
        RongUserInfoEngine.getInstance(mContext).setListener(new RongUserInfoEngine.UserInfoListener() {
            @Override
            public void onResult(UserInfo info) {
                // A failed request delivers null, which is skipped, so the SDK keeps whatever it
                // already had for that user.
                if (info != null) {
                    if (RongIM.getInstance() != null) {
                        // A null or empty portrait is replaced by a fixed default image URI before
                        // caching, so every user cached here has a portrait.
                        if (info.getPortraitUri() == null || TextUtils.isEmpty(info.getPortraitUri().toString()))
                            info.setPortraitUri(Uri.parse("http://app.example/file0/avatar1.png"));
                        RongIM.getInstance().refreshUserInfoCache(info);
                    }
                }

            }
        });
    }

    /**
     * 设置会话界面操作的监听器.
     */
    RongIM.ConversationBehaviorListener conversationBehaviorListener = new RongIM.ConversationBehaviorListener() {

        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user) {
            // Returns true even when user is null and nothing is opened.
            if(user!=null) {
                Intent in = new Intent();
                // 通讯录中的联系人跳到联系人信息界面，否则跳到名片界面
                if(map.containsKey(user.getUserId())) {
                    in.setClass(context, ContactInfoActivity.class);
                    in.putExtra("conversationType", conversationType.getValue());
                    in.putExtra("uid",user.getUserId());
                    in.putExtra("name",user.getName());
                }else{
                    // A non-contact gets the business card screen, fed by a SocialEnterBean. The
                    // head picture is set only when a portrait URI exists.
                    in.setClass(context, SocialBusinessCardActivity.class);
                    SocialEnterBean socialEnterBean=new SocialEnterBean();
                    socialEnterBean.setUid(user.getUserId());
                    socialEnterBean.setName(user.getName());
                    if (user.getPortraitUri() != null)
                        socialEnterBean.setHeadPicture(user.getPortraitUri().toString());
                    in.putExtra("cardItem",socialEnterBean);
                    in.putExtra("conversationType", conversationType.getValue());
                }
                context.startActivity(in);
            }
            return true;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {

            boolean flag=false;

            // Activities are started from mContext rather than the click context, so each intent
            // gets NEW_TASK, which Android requires when the starting context is not an Activity.
            if(message.getContent() instanceof LocationMessage) {

                LocationMessage msg = (LocationMessage)message.getContent();

                Intent intent = new Intent(mContext, GpsLookActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Longitude comes first: lng 116.4 and lat 39.9 give the extra "116.4,39.9".
                intent.putExtra("LanLon", msg.getLng() + "," + msg.getLat());
                mContext.startActivity(intent);
                flag=true;
            } else if (message.getContent() instanceof ImageMessage){
                ImageMessage msg = (ImageMessage)message.getContent();
                Uri uri = msg.getRemoteUri();
                // An image with no remote URI is not handled here, and flag stays false.
                if (uri != null) {
                    Intent in = new Intent(mContext, ImageActivity.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    in.putExtra("picurl",uri.toString());
                    in.putExtra("position",0);
                    mContext.startActivity(in);
                    flag=true;
                }
            }
            // True only for location messages and image messages with a remote URI; everything
            // else is left to the default handling.
            return flag;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {

            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {
            return false;
        }
    };

    /**
     * 设置会话列表界面操作的监听器.
     */
    RongIM.ConversationListBehaviorListener conversationListBehaviorListener = new RongIM.ConversationListBehaviorListener() {
        // All four list callbacks return false and do nothing else.
        @Override
        public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }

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
    };

    /**
     * 更新用户信息
     */
    public void upDataUserInfo(String mUid, String mName, String mHead) {
        // Refreshes the SDK's cached entry for mUid and also sets it as the current user.
        UserInfo userInfo = new UserInfo(mUid,mName,Uri.parse(mHead));
        if (RongIM.getInstance() != null){
            RongIM.getInstance().refreshUserInfoCache(userInfo);
            RongIM.getInstance().setCurrentUserInfo(userInfo);
        }
    }


    /**
     * 重新设置通讯录
     */
    public void setMap(List<UserBean> list) {
        // Builds a fresh map and swaps the field only at the end, rather than editing the live
        // map. A uid repeated in the list keeps its last entry: two beans with uid "7" leave only
        // the second.
        Map<String,UserInfo> map = new HashMap<>();
        for(int i=0;i<list.size();i++) {
            UserInfo userinfo = new UserInfo(list.get(i).getUid(), list.get(i).getName(), Uri.parse(list.get(i).getAvatar()));
            map.put(list.get(i).getUid(),userinfo);
        }
        this.map = map;
    }

    public void disconnect(){
        RongIM.getInstance().disconnect();
    }

    /**
     * 重置消息未读数
     */
    public void clearMessagesUnread() {
        // Clears the unread status of every conversation the SDK returns, with no result callback.
        // A null or empty list does nothing.
        List<Conversation> list=RongIM.getInstance().getConversationList();
        if (list!=null&&list.size()>0){
            for (Conversation c:list) {
                RongIM.getInstance().clearMessagesUnreadStatus(c.getConversationType(),c.getTargetId(),null);
            }
        }

    }

}
