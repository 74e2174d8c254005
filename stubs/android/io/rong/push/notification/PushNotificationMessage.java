package io.rong.push.notification;

/**
 * Stand-in for the RongCloud IM SDK's PushNotificationMessage: the push a PushMessageReceiver is
 * told of. No push service stands behind this process, so it carries nothing the app reads.
 */
public class PushNotificationMessage {
}
