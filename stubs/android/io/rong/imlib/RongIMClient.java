// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.DiscussionNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the RongCloud IM SDK's IMLib client (RongIMClient) and its cloud, both kept in this
 * process. Every user id has its own set of conversations: a message goes into the sender's
 * conversation and into each receiver's (the target of a private chat, the other members of a
 * discussion), where it counts as unread. A message that reaches the current user is handed to
 * the receive listener. Discussions live here too; each change to one sends a
 * DiscussionNotificationMessage to its members. Callbacks run on the calling thread; screens that
 * watch the store are told of changes on the main thread.
 */
public class RongIMClient {

    public enum ErrorCode {
        /** No such discussion, or the current user is not in it. */
        NOT_FOUND,
        /** The message's class was never registered. */
        UNKNOWN_MESSAGE_TYPE
    }

    public interface ResultCallback<T> {
        void onSuccess(T t);

        void onError(ErrorCode errorCode);
    }

    public interface OperationCallback {
        void onSuccess();

        void onError(ErrorCode errorCode);
    }

    public interface CreateDiscussionCallback {
        void onSuccess(String discussionId);

        void onError(ErrorCode errorCode);
    }

    public interface SendMessageCallback {
        void onSuccess(Integer messageId);

        void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more received messages follow (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT,
            SERVER_INVALID, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient sClient = new RongIMClient();
    private static OnReceiveMessageListener sReceiveListener;
    private static ConnectionStatusListener sStatusListener;

    /** owner user id -> conversation key -> conversation */
    private final Map<String, Map<String, Conversation>> mBoxes = new HashMap<>();
    private final Map<String, Discussion> mDiscussions = new HashMap<>();
    private final Set<Class<?>> mTypes = new HashSet<>();
    private final Set<Conversation.ConversationType> mReceiptTypes = new HashSet<>();
    private final List<Runnable> mWatchers = new CopyOnWriteArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private int mLastMessageId;
    private String mUserId;
    private boolean mConnected = true;

    public static RongIMClient getInstance() {
        return sClient;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sStatusListener = listener;
    }

    public static synchronized void registerMessageType(Class<? extends MessageContent> type) {
        sClient.mTypes.add(type);
    }

    /** A new process (RongIM.init): its cloud starts with no conversations, discussions, screens or user. */
    public synchronized void reset() {
        mBoxes.clear();
        mDiscussions.clear();
        mWatchers.clear();
        mUserId = null;
        mConnected = true;
    }

    public String getCurrentUserId() {
        return mUserId;
    }

    public synchronized void setCurrentUserId(String userId) {
        mUserId = userId;
    }

    /** The current user's key in the store: "" while no user is known. */
    private String me() {
        return mUserId == null ? "" : mUserId;
    }

    // ---- watchers (the stand-in's screens) ----

    public void addWatcher(Runnable watcher) {
        mWatchers.add(watcher);
    }

    public void removeWatcher(Runnable watcher) {
        mWatchers.remove(watcher);
    }

    /** Tells the watching screens to redraw. */
    public void changed() {
        for (Runnable watcher : mWatchers) {
            mMain.post(watcher);
        }
    }

    // ---- connection ----

    private void setConnected(boolean connected) {
        synchronized (this) {
            if (mConnected == connected) {
                return;
            }
            mConnected = connected;
        }
        if (sStatusListener != null) {
            sStatusListener.onChanged(connected ? ConnectionStatusListener.ConnectionStatus.CONNECTED
                    : ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public void disconnect() {
        setConnected(false);
    }

    /** Disconnects and forgets the current user. */
    public void logout() {
        setCurrentUserId(null);
        disconnect();
    }

    // ---- conversations and messages ----

    /** The owner's conversation with the target, or null. */
    private Conversation find(String owner, Conversation.ConversationType type, String targetId) {
        Map<String, Conversation> box = mBoxes.get(owner);
        return box == null ? null : box.get(type.getName() + "/" + targetId);
    }

    private Conversation box(String owner, Conversation.ConversationType type, String targetId) {
        Conversation conversation = find(owner, type, targetId);
        if (conversation == null) {
            if (!mBoxes.containsKey(owner)) {
                mBoxes.put(owner, new LinkedHashMap<String, Conversation>());
            }
            conversation = new Conversation(type, targetId);
            mBoxes.get(owner).put(type.getName() + "/" + targetId, conversation);
        }
        return conversation;
    }

    private Message put(String owner, Conversation.ConversationType type, String targetId,
                        Message.MessageDirection direction, MessageContent content) {
        Conversation conversation = box(owner, type, targetId);
        Message message = new Message(++mLastMessageId, type, targetId, me(), direction, content);
        conversation.getMessages().add(message);
        if (direction == Message.MessageDirection.RECEIVE) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
        return message;
    }

    /** Sends content from the current user to a private chat or a discussion. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            SendMessageCallback callback) {
        setConnected(true);
        Message sent = null;
        synchronized (this) {
            if (mTypes.contains(content.getClass())) {
                sent = put(me(), type, targetId, Message.MessageDirection.SEND, content);
                if (type == Conversation.ConversationType.PRIVATE) {
                    // The receiver's chat is with the sender, who must be known.
                    if (mUserId != null && !mUserId.equals(targetId)) {
                        put(targetId, type, me(), Message.MessageDirection.RECEIVE, content);
                    }
                } else if (type == Conversation.ConversationType.DISCUSSION && mDiscussions.containsKey(targetId)) {
                    for (String member : mDiscussions.get(targetId).getMemberIdList()) {
                        if (!member.equals(me())) {
                            put(member, type, targetId, Message.MessageDirection.RECEIVE, content);
                        }
                    }
                }
            }
        }
        if (sent == null) {
            if (callback != null) {
                callback.onError(0, ErrorCode.UNKNOWN_MESSAGE_TYPE);
            }
            return;
        }
        changed();
        if (callback != null) {
            callback.onSuccess(sent.getMessageId());
        }
    }

    /** The current user's conversations, latest first. */
    public synchronized List<Conversation> getConversationList() {
        Map<String, Conversation> box = mBoxes.get(me());
        List<Conversation> list = box == null ? new ArrayList<Conversation>() : new ArrayList<>(box.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long ta = a.getLatestMessage() == null ? 0 : a.getLatestMessage().getSentTime();
                long tb = b.getLatestMessage() == null ? 0 : b.getLatestMessage().getSentTime();
                return ta == tb ? 0 : ta > tb ? -1 : 1;
            }
        });
        return list;
    }

    /** The current user's conversation with the target, or null while it holds no message. */
    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return find(me(), type, targetId);
    }

    public synchronized void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        mReceiptTypes.clear();
        Collections.addAll(mReceiptTypes, types);
    }

    /**
     * Marks the conversation read. For a private chat of a read-receipt type, the sender's copies
     * of the messages are marked read as well.
     */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Conversation conversation = find(me(), type, targetId);
            if (conversation == null || conversation.getUnreadMessageCount() == 0) {
                return;
            }
            conversation.setUnreadMessageCount(0);
            Conversation senders = find(targetId, type, me());
            if (type == Conversation.ConversationType.PRIVATE && mReceiptTypes.contains(type) && senders != null) {
                for (Message message : senders.getMessages()) {
                    message.setRead(true);
                }
            }
        }
        changed();
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        synchronized (this) {
            Map<String, Conversation> box = mBoxes.get(me());
            if (box != null) {
                box.remove(type.getName() + "/" + targetId);
            }
        }
        changed();
    }

    // ---- discussions ----

    /** Puts a notice into every member's discussion; returns the one that reached the current user. */
    private Message notice(Discussion discussion, String text) {
        Message mine = null;
        DiscussionNotificationMessage content = new DiscussionNotificationMessage(text);
        for (String member : discussion.getMemberIdList()) {
            Message message = put(member, Conversation.ConversationType.DISCUSSION, discussion.getId(),
                    Message.MessageDirection.RECEIVE, content);
            if (member.equals(me())) {
                mine = message;
            }
        }
        return mine;
    }

    private void received(Message message) {
        changed();
        if (message != null && sReceiveListener != null) {
            sReceiveListener.onReceived(message, 0);
        }
    }

    /** The discussion if the current user is in it, else null. */
    private Discussion mine(String discussionId) {
        Discussion discussion = mDiscussions.get(discussionId);
        return discussion != null && discussion.getMemberIdList().contains(me()) ? discussion : null;
    }

    public void createDiscussion(String name, List<String> userIds, CreateDiscussionCallback callback) {
        Discussion discussion;
        Message notice;
        synchronized (this) {
            List<String> members = new ArrayList<>();
            members.add(me());
            for (String id : userIds) {
                if (!members.contains(id)) {
                    members.add(id);
                }
            }
            discussion = new Discussion(UUID.randomUUID().toString(), name, me(), members);
            mDiscussions.put(discussion.getId(), discussion);
            notice = notice(discussion, "讨论组“" + name + "”已创建");
        }
        received(notice);
        callback.onSuccess(discussion.getId());
    }

    public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        Discussion copy = null;
        synchronized (this) {
            Discussion discussion = mine(discussionId);
            if (discussion != null) {
                copy = new Discussion(discussion.getId(), discussion.getName(), discussion.getCreatorId(),
                        discussion.getMemberIdList());
            }
        }
        if (copy != null) {
            callback.onSuccess(copy);
        } else {
            callback.onError(ErrorCode.NOT_FOUND);
        }
    }

    public void setDiscussionName(String discussionId, String name, OperationCallback callback) {
        Message notice = null;
        boolean found;
        synchronized (this) {
            Discussion discussion = mine(discussionId);
            found = discussion != null;
            if (found) {
                discussion.setName(name);
                notice = notice(discussion, "讨论组名称改为“" + name + "”");
            }
        }
        done(found, notice, callback);
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIds, OperationCallback callback) {
        Message notice = null;
        boolean found;
        synchronized (this) {
            Discussion discussion = mine(discussionId);
            found = discussion != null;
            if (found) {
                for (String id : userIds) {
                    if (!discussion.getMemberIdList().contains(id)) {
                        discussion.getMemberIdList().add(id);
                    }
                }
                notice = notice(discussion, "有新成员加入讨论组");
            }
        }
        done(found, notice, callback);
    }

    public void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback callback) {
        Message notice = null;
        boolean found;
        synchronized (this) {
            Discussion discussion = mine(discussionId);
            found = discussion != null;
            if (found) {
                discussion.getMemberIdList().remove(userId);
                notice = notice(discussion, "有成员被移出讨论组");
            }
        }
        done(found, notice, callback);
    }

    public void quitDiscussion(String discussionId, OperationCallback callback) {
        boolean found;
        synchronized (this) {
            Discussion discussion = mine(discussionId);
            found = discussion != null;
            if (found) {
                discussion.getMemberIdList().remove(me());
                notice(discussion, "有成员退出讨论组");
            }
        }
        done(found, null, callback);
    }

    private void done(boolean found, Message notice, OperationCallback callback) {
        if (found) {
            received(notice);
        }
        if (callback != null) {
            if (found) {
                callback.onSuccess();
            } else {
                callback.onError(ErrorCode.NOT_FOUND);
            }
        }
    }
}
