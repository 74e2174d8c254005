// Stand-in for the old xUtils 2 HTTP client's http.ResponseInfo (com.lidroid.xutils): the answer.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
