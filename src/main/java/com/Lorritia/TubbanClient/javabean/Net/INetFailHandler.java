/*
 * Failure handler taking either an error code with a reason, or a status code.
 */
package com.Lorritia.TubbanClient.javabean.Net;

import android.content.Context;

public interface INetFailHandler {
    void handler(Context context, String error_code, String error_reason);
    void handler(Context context, int statusCode);
}
