// Stand-in for the old xUtils 2 HTTP client's exception.HttpException (com.lidroid.xutils): wraps
// what made the request fail.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause);
    }
}
