// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

/**
 * Stand-in for the RongCloud IM SDK's UIMessage: a message as a row of the conversation screen.
 */
public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }
}
