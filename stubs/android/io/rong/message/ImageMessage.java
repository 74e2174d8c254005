// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM SDK's ImageMessage: a picture picked in the conversation screen.
 * Nothing is uploaded in this process, so the picked Uri is the one the receiver opens.
 */
public class ImageMessage extends MessageContent {
    private final Uri remoteUri;

    public ImageMessage(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public String toString() {
        return "[图片]";
    }
}
