// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the RongCloud IM SDK's PushMessageReceiver: hands a push broadcast to the app's
 * subclass, as clicked for the action io.rong.push.MESSAGE_CLICKED and as arrived for any other.
 * No push service stands behind this process, so only a broadcast sent in it arrives here.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String ACTION_CLICKED = "io.rong.push.MESSAGE_CLICKED";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, new PushNotificationMessage());
        } else {
            onNotificationMessageArrived(context, new PushNotificationMessage());
        }
    }
}
