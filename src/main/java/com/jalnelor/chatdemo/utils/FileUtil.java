/*
 * Builds a photo file path under the chat directory and creates that directory first.
 */
package com.jalnelor.chatdemo.utils;

import com.jalnelor.chatdemo.app.ChatConst;

import java.io.File;

/**
 * 聊天文件工具
 */
public class FileUtil {

    /** 拍照图片的保存路径：确保 ChatConst.PATH 存在，返回其下新的 jpg 文件路径 */
    public static String createSDDirectory() {
        // The mkdirs result is ignored, so the path is returned whether or not the directory was
        // made.
        new File(ChatConst.PATH).mkdirs();
        return ChatConst.PATH + "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}
