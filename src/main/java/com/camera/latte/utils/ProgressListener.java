/*
 * Callbacks that report download byte progress and deliver the finished response body.
 */
package com.camera.latte.utils;

import okhttp3.ResponseBody;

public interface ProgressListener {
    void onDownFinish(ResponseBody body);

    void onProgress(long currentBytes, long contentLength, boolean done);
}
