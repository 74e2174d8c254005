// Stand-in for the old xUtils 2 HTTP client's HttpUtils (com.lidroid.xutils). Each request is handed
// on to xUtils 3 (x.http()); the xUtils 2 callback gets the answer body as text, or the failure, on
// the main thread.
package com.lidroid.xutils;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.xutils.common.Callback;
import org.xutils.http.app.RequestInterceptListener;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    private final int timeout;
    private Integer retryCount;
    private String charset = "UTF-8";
    private CookieManager cookies;

    /** @param connTimeout connect and read timeout in ms */
    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public void configRequestRetryCount(int count) {
        retryCount = count;
    }

    /** Charset the answer body is read with. */
    public void configResponseTextCharset(String charset) {
        this.charset = charset;
    }

    /** Requests send the cookies of this store and keep the ones they get there. */
    public void configCookieStore(CookieStore store) {
        cookies = new CookieManager(store, CookiePolicy.ACCEPT_ALL);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                     final RequestCallBack<String> callBack) {
        org.xutils.http.RequestParams p = params.xParams;
        p.setUri(url);
        p.setConnectTimeout(timeout);
        p.setReadTimeout(timeout);
        if (retryCount != null) {
            p.setMaxRetryCount(retryCount);
        }
        final URI uri = cookies == null ? null : URI.create(url);
        if (cookies != null) {
            // The configured store takes the place of xUtils 3's own cookie store.
            p.setUseCookie(false);
            try {
                for (Map.Entry<String, List<String>> header
                        : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
                    for (String value : header.getValue()) {
                        p.setHeader(header.getKey(), value);
                    }
                }
            } catch (IOException e) {
                callBack.onFailure(new HttpException(e), e.getMessage());
                return;
            }
        }
        callBack.onStart();
        x.http().request(org.xutils.http.HttpMethod.valueOf(method.name()), p, new Relay(uri, callBack));
    }

    private class Relay implements Callback.CommonCallback<byte[]>, RequestInterceptListener {
        private final URI uri;
        private final RequestCallBack<String> callBack;

        Relay(URI uri, RequestCallBack<String> callBack) {
            this.uri = uri;
            this.callBack = callBack;
        }

        @Override
        public void beforeRequest(UriRequest request) {
        }

        @Override
        public void afterRequest(UriRequest request) throws Throwable {
            if (cookies != null) {
                cookies.put(uri, request.getResponseHeaders());
            }
        }

        @Override
        public void onSuccess(byte[] body) {
            callBack.onSuccess(new ResponseInfo<String>(new String(body, Charset.forName(charset))));
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (isOnCallback) {
                // thrown by the caller's own onSuccess, not by the request
                Log.e("HttpUtils", "callback failed", ex);
                return;
            }
            callBack.onFailure(new HttpException(ex), ex.getMessage());
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
