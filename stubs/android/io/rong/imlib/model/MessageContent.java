// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IM SDK's MessageContent: the base of every message body. Messages
 * stay in this process, so a body is handed on as the object itself; a type can be sent once it
 * is registered with RongIM.registerMessageType, and its toString() is the summary shown where no
 * template gives one.
 */
public abstract class MessageContent {
}
