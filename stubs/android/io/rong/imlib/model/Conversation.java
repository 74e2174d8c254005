// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imlib.model;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's Conversation: one user's chat with a target (a user for a
 * private chat, the discussion id for a discussion), holding its messages and unread count in
 * this process.
 */
public class Conversation {

    public enum ConversationType {
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The type with this value, or null when there is none. */
        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}
