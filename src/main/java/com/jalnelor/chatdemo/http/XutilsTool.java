/*
 * Builds xUtils requests from the app's parameter map and picks the callback adapter for each:
 * Post uses RequestJsonCallBack, UpLoadFile uses RequestFileDownCallBack and DownLoadFile uses
 * RequestFileCallBack. Each adapter casts the listener inside the RequestDate, so that listener
 * must match the adapter. Each method returns the xUtils Cancelable for its request.
 */
package com.jalnelor.chatdemo.http;

import com.jalnelor.chatdemo.app.ChatConst;
import com.alvino.utils.LogUtil;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class XutilsTool {
    /**
     * Posts without a target class, so the listener receives the raw reply string.
     */
    public static void RequestPost_Host(final String url, final RequestParams params, final RequestListener listener) {
        Post(url, params, new RequestDate(listener));
    }

    public static <T> Callback.Cancelable Post(final String url, RequestParams xparams, RequestDate callback) {
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        // Caps xUtils retries for this request at one.
        params.setMaxRetryCount(1);
        if (xparams != null) {
            for (Map.Entry<String, Object> entry : xparams.JsonParams.entrySet()) {
                if (entry.getValue() instanceof File) {
                    // File values are sent as multipart body parts, with a new File built from the
                    // value's path string.
                    params.addBodyParameter(entry.getKey(), new File(entry.getValue().toString()), "multipart/form-data");
                } else if (entry.getKey().equals("to_uid") || entry.getKey().equals("from_uid")) {
                    // For to_uid and from_uid, every occurrence of ChatConst.specialid is removed
                    // before sending.
                    params.addParameter(entry.getKey(), entry.getValue().toString().replace(ChatConst.specialid, ""));
                } else {
                    params.addParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        LogUtil.e("Json_Request", params.toString());
        params.setMultipart(true);
        return x.http().post(params, new RequestJsonCallBack(callback));
    }

    public static <T> Callback.Cancelable UpLoadFile(final String url, final RequestParams xparams, final RequestDate callback) {
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        if (xparams != null) {
            for (Map.Entry<String, Object> entry : xparams.JsonParams.entrySet()) {
                if (entry.getValue() instanceof File) {
                    params.addBodyParameter(entry.getKey(), new File(entry.getValue().toString()));
                } else {
                    // Non-File values are cast to String, so a value of any other type throws
                    // ClassCastException here.
                    params.addBodyParameter(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        params.setMultipart(true);
        // The connect timeout is 1000 × 60 × 2 = 120000 ms, which is two minutes.
        params.setConnectTimeout(1000 * 60 * 2);
        return x.http().post(params, new RequestFileDownCallBack(callback));
    }

    public static <T> Callback.Cancelable DownLoadFile(final String url, final String filepath, final RequestDate callback) {
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        // With auto resume on, xUtils can continue a partly saved file at filepath rather than
        // start over.
        params.setAutoResume(true);
        params.setSaveFilePath(filepath);
        return x.http().get(params, new RequestFileCallBack(callback));
    }
}
