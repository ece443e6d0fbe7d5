/*
 * Hands out one shared AsyncHttpClient. It is created on the first getInstence call with a 10000
 * ms timeout, two default headers and circular redirects allowed. Every later call returns the
 * same configured instance.
 */
package com.Lorritia.TubbanClient.Helper;

import com.loopj.android.http.AsyncHttpClient;

public class AsyncHttpCilentUtil {
    private static AsyncHttpClient client = null;

    public static AsyncHttpClient getInstence() {
        if(client==null){
            client = new AsyncHttpClient();
            client.setTimeout(10000);
            client.addHeader("X-Requested-With","XMLHttpRequest");
            client.addHeader("Accept-Charset","utf-8");
            // Settings made here apply to every request sent through the shared client, and
            // anything added to it later affects all callers.
            client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        }
        return client;
    }
}
