/*
 * Integer error codes and user-facing tip strings for network and server failures.
 */
package com.meltario.im.util.exception;

/**
 * <p>
 * 描述：异常代码<br>
 */
public class ExceptionCode {
    /** 未连接网络 */
    public static final int NOT_NET = 1000002;
    /**
     * Derived from NOT_NET: 1000002 + 3 = 1000005.
     */
    public static final int STATUS_CODE_ERROR = NOT_NET + 3;// 响应码错误
    /** 服务器无法连接 */
    public static final int CANNOT_CONNECTE_SERVER = 1000001;
    public static final int CODE_JSON_PARES=100005;
    /** 网络不给力 */
    public static final int CANNOT_CONNECTED_NET = 1000002;
    public static final int CLIENT_PROTOCOL = 1000003;
    public static final int CONNECTION_ERROR = 1000004;


    public static final String TIP_CANNOT_CONNECTE_SERVER = "无法连接服务哦....";
    public static final String TIP_CANNOT_CONNECTED_NET = "网络不给力哦....";
}
