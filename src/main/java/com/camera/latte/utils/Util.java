/*
 * Sends a push token to the server's topic-subscription endpoint. On success, it records true in
 * SharedPrefUtil under the token itself as the key. Also names a matching pair of gif and mp4
 * files in the app cache directory.
 */
package com.camera.latte.utils;

import android.util.Pair;

import com.camera.latte.MyApplication;
import com.camera.latte.http.API;
import com.camera.latte.http.DefaultObservers;
import com.camera.latte.network.BaseResponse;
import com.camera.latte.network.RetrofitUtil;

import java.io.File;

public class Util {
    public static void subscribe(String token) {
        RetrofitUtil.hull(RetrofitUtil.createService(API.class).subscribeTopic(token))
                .subscribe(new DefaultObservers<BaseResponse>() {
                    @Override
                    public void onResponse(BaseResponse baseResponse) {
                        LogUtil.i("Subscribe successfully");
                        // The token string is the preference key, so each distinct token gets its
                        // own flag.
                        SharedPrefUtil.put(token, true);
                    }

                    @Override
                    public int onFailure(String code, String message) {
                        LogUtil.e("subscribe failed:" + code + "," + message);
                        // On failure the flag is never written, so a later call with the same
                        // token sends the request again.
                        return RESULT_NORMAL;
                    }
                });
    }

    /**
     * The files are only named, not created. The same name always yields the same two paths, and
     * the system may clear the cache directory.
     */
    public static Pair<File, File> getPaths(String name) {
        File dir = MyApplication.getContext().getCacheDir();
        File gifFile = new File(dir, name + ".gif");
        File mp4File = new File(dir, name + ".mp4");
        return new Pair<>(gifFile, mp4File);
    }
}
