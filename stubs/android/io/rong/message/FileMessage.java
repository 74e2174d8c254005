// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for the RongCloud IM SDK's FileMessage: a file sent from the conversation screen, by
 * its Uri on this device.
 */
public class FileMessage extends MessageContent {
    private final Uri fileUri;

    public FileMessage(Uri fileUri) {
        this.fileUri = fileUri;
    }

    @Override
    public String toString() {
        return "[文件] " + fileUri.getLastPathSegment();
    }
}
