/*
 * Wraps the parent red packet message under this package and adds no fields or behaviour.
 * Instances come only from obtain, because the constructor is private.
 */
package com.alvino.rongIM.provider;

import com.meltario.im.provider.RongRedPacketMessage;

/**
 * 红包消息（旧版聊天扩展使用），内容同 RongRedPacketMessage
 */
public class RedPacketMessage extends RongRedPacketMessage {

    private RedPacketMessage(String bribery_ID, String bribery_Name, String bribery_Message, String content) {
        super(bribery_ID, bribery_Name, bribery_Message, content);
    }

    /**
     * Passes the four strings to the parent unchanged and in the same order.
     */
    public static RedPacketMessage obtain(String bribery_ID, String bribery_Name, String bribery_Message, String content) {
        return new RedPacketMessage(bribery_ID, bribery_Name, bribery_Message, content);
    }
}
