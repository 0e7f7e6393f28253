/*
 * OkHttp interceptor that runs the request and then saves the response's first Set-Cookie header
 * to shared preferences under the key "Cookie", overwriting any earlier value. It skips the save
 * when that header is empty or contains the marker string checked below. Later Set-Cookie headers
 * are only counted for the log, and the response is returned unchanged.
 */
package com.camera.latte.network;

import android.text.TextUtils;

import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.SharedPrefUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ReceivedCookiesInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            List<String> cookies = new ArrayList<>();
            for (String header : originalResponse.headers("Set-Cookie")) {
                cookies.add(header);
            }
            if (cookies.size() > 0) {
                if (!TextUtils.isEmpty(cookies.get(0)) && !cookies.get(0).contains("BAIDUID")) {
                    SharedPrefUtil.put("Cookie", cookies.get(0));
                }
            }
            LogUtil.e("cookies-----" + cookies.size());
        }
        return originalResponse;
    }
}
