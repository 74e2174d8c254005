/*
 * Sends form-encoded POST requests and returns the response body only when the reply is 200 OK,
 * otherwise null. The short overload uses the default timeout and no ETag. The long one adds gzip
 * handling, an optional If-None-Match header, a fixed user agent and equal connect and read
 * timeouts.
 */
package com.meltario.im.util.http;

import android.text.TextUtils;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.Map;

public class HttpRequestUtil
{
    public static final int DEFAULT_TIME_OUT = 30 * 1000;

    public static HttpResult post(String url, Map<String, String> formparams)
    {
        return post(url, 0, formparams, null);
    }

    public static HttpResult post(String url, int timeout, Map<String, String> formparams, String etag)
    {
        HttpRequest request = HttpRequest.post(url, formparams, true).acceptGzipEncoding().uncompress(true);
        if (!TextUtils.isEmpty(etag))
        {
            request.ifNoneMatch(etag);
        }
        request.userAgent("Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
        // Sets the library's process-wide connection limit on every call, not a limit for this
        // request alone.
        HttpRequest.maxConnections(128);

        // Zero or negative means the default; for example, post(url, params) passes 0 and gets
        // 30000 ms.
        if (timeout <= 0)
            timeout = DEFAULT_TIME_OUT;
        request.readTimeout(timeout);
        request.connectTimeout(timeout);

        HttpResult result = null;
        // Any non-200 reply, including 304 Not Modified after an ETag match, yields null.
        if (request.ok())
        {
            result = new HttpResult(true, request.body());
        }
        return result;
    }

}
