/*
 * Reports GIF events to a remote log endpoint. The public methods build an event string from a URL
 * or id plus an action name. logGeneral then prefixes the user id and version, writes the result
 * to logcat and posts it as the form field "message" from a new thread. Failures are only logged.
 */
package com.camera.latte.utils;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GeneralLogger {
    private static String URL = "http://api.sample-logs.example/latte/log_general";
    private static String TAG = "GeneralLogger";

    public static void logGeneratedGifAction(String url, TrackAction trackAction) {
        // The action is the enum constant's name in lower case; a null trackAction throws here, on
        // the caller's thread.
        logGeneral(String.format("generated_gif:url:%s,action:%s", url, trackAction.name().toLowerCase()));
    }

    public static void logRawGifAction(String url, TrackAction trackAction) {
        logGeneral(String.format("raw_gif:id:%s,action:%s", url, trackAction.name().toLowerCase()));
    }

    private static void logGeneral(final String message) {
        Logger.UserInfo userInfo = Logger.getUserInfo();
        // The result looks like "u:<userID>,v<version>,<message>", with no colon after v.
        final String finalMsg = String.format("u:%s,v%s,%s", userInfo.getUserID(), userInfo.getVersion(), message);

        Log.d(TAG, finalMsg);
        new Thread(){
            @Override
            public void run() {
                super.run();
                // A new client is built for each message; enqueue runs the request on OkHttp's own
                // dispatcher threads.
                OkHttpClient okHttpClient = new OkHttpClient();
                FormBody build = new FormBody.Builder().add("message",finalMsg).build();
                Request build1 = new Request.Builder().url(URL).post(build).build();
                okHttpClient.newCall(build1).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG,"GeneralLogger failed",e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            Log.d(TAG,String.valueOf(response.body()));
                        }
                        // Closing releases the connection whether or not the response succeeded.
                        response.close();
                    }
                });
            }
        }.start();
    }
}
