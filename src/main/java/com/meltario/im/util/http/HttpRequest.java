package com.meltario.im.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 基于 HttpURLConnection 的 HTTP 请求：表单 POST、请求头、超时、gzip 解压与读取响应
 */
public class HttpRequest {

    private static final String CHARSET = "UTF-8";

    private final HttpURLConnection connection;
    private byte[] form;
    private boolean uncompress = false;
    private boolean sent = false;

    private HttpRequest(String url, String method) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 同时保持的最大连接数（全局） */
    public static void maxConnections(int max) {
        System.setProperty("http.maxConnections", Integer.toString(max));
    }

    /** 表单 POST：params 作为 application/x-www-form-urlencoded 请求体，encode 为 true 时对键值做 URL 编码 */
    public static HttpRequest post(String url, Map<String, String> params, boolean encode) {
        HttpRequest request = new HttpRequest(url, "POST");
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    String key = entry.getKey();
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    sb.append(encode ? URLEncoder.encode(key, CHARSET) : key).append('=')
                            .append(encode ? URLEncoder.encode(value, CHARSET) : value);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        request.form = sb.toString().getBytes();
        request.connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        return request;
    }

    public HttpRequest acceptGzipEncoding() {
        connection.setRequestProperty("Accept-Encoding", "gzip");
        return this;
    }

    /** 响应为 gzip 时是否自动解压 */
    public HttpRequest uncompress(boolean uncompress) {
        this.uncompress = uncompress;
        return this;
    }

    public HttpRequest ifNoneMatch(String etag) {
        connection.setRequestProperty("If-None-Match", etag);
        return this;
    }

    public HttpRequest userAgent(String userAgent) {
        connection.setRequestProperty("User-Agent", userAgent);
        return this;
    }

    public HttpRequest readTimeout(int timeout) {
        connection.setReadTimeout(timeout);
        return this;
    }

    public HttpRequest connectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
        return this;
    }

    private int code() throws IOException {
        if (!sent) {
            sent = true;
            if (form != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(form);
                out.close();
            }
        }
        return connection.getResponseCode();
    }

    /** 响应码是否为 201 Created */
    public boolean created() {
        try {
            return code() == HttpURLConnection.HTTP_CREATED;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 响应体文本 */
    public String body() {
        try {
            int code = code();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return "";
            }
            if (uncompress && "gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString(CHARSET);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
