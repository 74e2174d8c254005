package com.jalnelor.chatdemo.app;

import android.os.Environment;

import java.io.File;

/**
 * 聊天模块全局常量与当前登录用户信息（登录成功后由 LogoActivity / LoginActivity 设置）
 */
public class ChatConst {
    /** XMPP 域名（服务名）；用户 JID 为 specialid + uid + "@" + XMPP_HOST，群为 房间名@gsrooms.XMPP_HOST */
    public static final String XMPP_HOST = "gim";
    /** XMPP 服务器地址：登录返回的 gim_path，或 host 的主机部分 */
    public static String XMPP_HOSTOUT = "";
    /** 用户 JID 前缀 */
    public static final String specialid = "";
    /** 部署标记：3 表示 JID 形如 "pq" + uid + "@..." */
    public static final int myflag = 0;
    /** 高德静态地图 key */
    public static final String AMAP_STATIC_MAP = "";
    /** 聊天文件（语音、图片）保存目录，以分隔符结尾 */
    public static final String PATH = Environment.getExternalStorageDirectory() + "/DemoApp/chat/";

    static {
        new File(PATH).mkdirs();
    }

    /** 是否使用聊天模块 */
    public static boolean isUseIM = false;
    public static String uid = "";
    public static String username = "";
    public static String eid = "";
    public static String avatar = "";
    /** 服务器地址（与 Cfg 中的 host 相同） */
    public static String host = "";
    /** 当前正在聊天的对象 */
    public static String nowIMTalkName;
}
