// Stand-in for the old xUtils 2 HTTP client's http.RequestParams (com.lidroid.xutils): gathers the
// form fields into the xUtils 3 params that HttpUtils sends.
package com.lidroid.xutils.http;

import java.io.File;

public class RequestParams {
    /** The xUtils 3 params HttpUtils.send completes with the address and sends. */
    public final org.xutils.http.RequestParams xParams = new org.xutils.http.RequestParams();

    public void addBodyParameter(String name, String value) {
        xParams.addBodyParameter(name, value);
    }

    /** A file goes up as a part of a multipart form. */
    public void addBodyParameter(String name, File file) {
        xParams.addBodyParameter(name, file);
        xParams.setMultipart(true);
    }
}
