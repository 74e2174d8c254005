/*
 * Builds a new jpg path under the chat directory, named by a random UUID; this method does not
 * create the directory.
 */
package com.jalnelor.chatdemo.utils;

import com.jalnelor.chatdemo.app.ChatConst;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

    /** 新的本地图片保存路径（位于 ChatConst.PATH 下，不重名） */
    public static String getMyImageString() {
        return ChatConst.PATH + UUID.randomUUID().toString() + ".jpg";
    }
}
