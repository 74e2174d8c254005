// Stand-in for the old xUtils 2 HTTP client's http.client.HttpRequest (com.lidroid.xutils): its
// method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        POST
    }
}
