// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM SDK's DiscussionNotificationMessage: the notice every member of a
 * discussion receives when it is created, renamed, or a member joins or leaves.
 */
public class DiscussionNotificationMessage extends MessageContent {
    private final String text;

    public DiscussionNotificationMessage(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
