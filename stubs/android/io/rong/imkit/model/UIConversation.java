// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Stand-in for the RongCloud IM SDK's UIConversation: a conversation as a row of the conversation
 * list, with the name it is shown under.
 */
public class UIConversation {
    private final Conversation conversation;
    private final String title;

    public UIConversation(Conversation conversation, String title) {
        this.conversation = conversation;
        this.title = title;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public String getTitle() {
        return title;
    }
}
