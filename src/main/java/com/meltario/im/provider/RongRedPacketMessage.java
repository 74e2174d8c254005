/*
 * Holds a red-packet chat message as four strings set once at creation: the packet's ID, its name,
 * its greeting and the summary text shown in the conversation list. The getters expose them, and
 * obtain is the public way to build one because the constructor is protected.
 */
package com.meltario.im.provider;

import io.rong.imlib.model.MessageContent;

/**
 * 融云红包消息：红包ID、红包名称、祝福语，以及会话列表中显示的摘要
 */
public class RongRedPacketMessage extends MessageContent {
    private String bribery_ID;
    private String bribery_Name;
    private String bribery_Message;
    private String content;

    protected RongRedPacketMessage(String bribery_ID, String bribery_Name, String bribery_Message, String content) {
        this.bribery_ID = bribery_ID;
        this.bribery_Name = bribery_Name;
        this.bribery_Message = bribery_Message;
        this.content = content;
    }

    /**
     * Creates an instance without checks; each argument, null included, is stored as given.
     */
    public static RongRedPacketMessage obtain(String bribery_ID, String bribery_Name, String bribery_Message, String content) {
        return new RongRedPacketMessage(bribery_ID, bribery_Name, bribery_Message, content);
    }

    public String getBribery_ID() {
        return bribery_ID;
    }

    public String getBribery_Name() {
        return bribery_Name;
    }

    public String getBribery_Message() {
        return bribery_Message;
    }

    public String getContent() {
        return content;
    }
}
