// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.push.notification;

/**
 * Stand-in for the RongCloud IM SDK's PushNotificationMessage: the push a PushMessageReceiver is
 * told of. No push service stands behind this process, so it carries nothing the app reads.
 */
public class PushNotificationMessage {
}
