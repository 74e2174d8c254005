// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.DiscussionNotificationMessage;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the RongCloud IM SDK's IMKit entry (RongIM): the kit over the in-process client
 * RongIMClient. It holds the app's providers and listeners, the registered message templates, the
 * discussion cache the screens show names from, and opens the stand-in's conversation screen.
 */
public class RongIM {

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message);

        boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface OnSelectMemberListener {
        void startSelectMember(Context context, Conversation.ConversationType conversationType, String targetId);
    }

    private static RongIM sInstance;
    private static ConversationBehaviorListener sConversationBehaviorListener;
    private static ConversationListBehaviorListener sConversationListBehaviorListener;
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> sTemplates = new HashMap<>();

    private final Map<String, Discussion> mDiscussions = new HashMap<>();
    /** Titles the chats were opened with, for conversations whose user info is unknown. */
    private final Map<String, String> mTitles = new HashMap<>();
    /** Kept for group @-mentions; this app opens no group chat, so nothing asks it. */
    private IGroupMembersProvider mGroupMembersProvider;
    private boolean mNewComingMessageIcon;
    private boolean mUnreadMessageIcon;

    /** Once per process: the kit, its cloud and caches start empty, with the default extension module. */
    public static void init(Context context) {
        RongContext.init(context);
        sInstance = new RongIM();
        RongIMClient.getInstance().reset();
        RongUserInfoManager.getInstance().reset();
        RongIMClient.registerMessageType(TextMessage.class);
        RongIMClient.registerMessageType(ImageMessage.class);
        RongIMClient.registerMessageType(LocationMessage.class);
        RongIMClient.registerMessageType(FileMessage.class);
        RongIMClient.registerMessageType(DiscussionNotificationMessage.class);
        RongExtensionManager.getInstance().getExtensionModules().clear();
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
    }

    /** Null until init has run. */
    public static RongIM getInstance() {
        return sInstance;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    // ---- providers, listeners, registrations ----

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        sConversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return sConversationListBehaviorListener;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    /** The template draws the messages of the class named in its @ProviderTag. */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) {
            sTemplates.put(tag.messageContent(), provider);
        }
    }

    public static IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> type) {
        return sTemplates.get(type);
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        mGroupMembersProvider = provider;
    }

    /** The conversation screen shows how many messages were unread when it opens. */
    public void enableUnreadMessageIcon(boolean enable) {
        mUnreadMessageIcon = enable;
    }

    /** The conversation screen tells of messages arriving below the part in view. */
    public void enableNewComingMessageIcon(boolean enable) {
        mNewComingMessageIcon = enable;
    }

    public boolean isUnreadMessageIconEnabled() {
        return mUnreadMessageIcon;
    }

    public boolean isNewComingMessageIconEnabled() {
        return mNewComingMessageIcon;
    }

    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        getRongIMClient().setReadReceiptConversationTypeList(types);
    }

    // ---- user info and discussion cache ----

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        refreshScreens();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        getRongIMClient().setCurrentUserId(userInfo.getUserId());
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        refreshScreens();
    }

    public void refreshDiscussionCache(Discussion discussion) {
        synchronized (mDiscussions) {
            mDiscussions.put(discussion.getId(), discussion);
        }
        refreshScreens();
    }

    private void refreshScreens() {
        getRongIMClient().changed();
    }

    /** The name a conversation is shown under. */
    public String getConversationTitle(Conversation.ConversationType type, String targetId) {
        String title = null;
        if (type == Conversation.ConversationType.PRIVATE) {
            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(targetId);
            title = info == null ? null : info.getName();
        } else if (type == Conversation.ConversationType.DISCUSSION) {
            synchronized (mDiscussions) {
                Discussion discussion = mDiscussions.get(targetId);
                title = discussion == null ? null : discussion.getName();
            }
        }
        if (TextUtils.isEmpty(title)) {
            synchronized (mTitles) {
                title = mTitles.get(type.getName() + "/" + targetId);
            }
        }
        return TextUtils.isEmpty(title) ? targetId : title;
    }

    /** The summary of a message body: its template's, else the body's own. */
    public CharSequence getContentSummary(MessageContent content) {
        IContainerItemProvider.MessageProvider template = getMessageTemplate(content.getClass());
        return template != null ? template.getContentSummary(content) : content.toString();
    }

    // ---- screens ----

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startDiscussionChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.DISCUSSION, targetId, title);
    }

    /**
     * Opens rong://{package}/conversation/{type}?targetId=..&title=.. with the app's activity for
     * that address, or with the stand-in's ConversationActivity when the app declares none.
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (!TextUtils.isEmpty(title)) {
            synchronized (mTitles) {
                mTitles.put(type.getName() + "/" + targetId, title);
            }
        }
        String packageName = context.getApplicationInfo().packageName;
        Uri uri = Uri.parse("rong://" + packageName).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(packageName);
        ComponentName activity = intent.resolveActivity(context.getPackageManager());
        if (activity == null) {
            intent.setClass(context, ConversationActivity.class);
        } else {
            intent.setComponent(activity);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ---- the client's work, as the kit offers it ----

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, RongIMClient.SendMessageCallback callback) {
        // No push service stands behind this process, so pushContent and pushData go nowhere.
        getRongIMClient().sendMessage(type, targetId, content, callback);
    }

    public List<Conversation> getConversationList() {
        return getRongIMClient().getConversationList();
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        getRongIMClient().clearMessagesUnreadStatus(type, targetId);
        if (callback != null) {
            // In this stub the callback gets true at once, on the calling thread, whatever the
            // client did, while the SDK hands on the outcome its client reports.
            callback.onSuccess(true);
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        getRongIMClient().removeConversation(type, targetId);
        if (callback != null) {
            // As with clearing the unread status, this stub answers true straight away whatever
            // the client did, where the SDK passes on the outcome its client reports for the
            // removal.
            callback.onSuccess(true);
        }
    }

    public void createDiscussion(String name, List<String> userIds, RongIMClient.CreateDiscussionCallback callback) {
        getRongIMClient().createDiscussion(name, userIds, callback);
    }

    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        getRongIMClient().getDiscussion(discussionId, callback);
    }

    public void setDiscussionName(String discussionId, String name, RongIMClient.OperationCallback callback) {
        getRongIMClient().setDiscussionName(discussionId, name, callback);
    }

    public void quitDiscussion(String discussionId, RongIMClient.OperationCallback callback) {
        getRongIMClient().quitDiscussion(discussionId, callback);
    }

    public void disconnect() {
        getRongIMClient().disconnect();
    }

    public void logout() {
        getRongIMClient().logout();
    }
}
