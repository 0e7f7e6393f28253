/*
 * Lazily builds one shared Retrofit client for the backend and exposes the upload call from
 * LatteAPI. The result is a Single that runs the request on the IO scheduler and delivers its
 * outcome on the Android main thread. Callers get the client through instance() and must subscribe
 * before any request is sent.
 */
package com.camera.latte.network.latte;

import com.camera.latte.network.RetrofitUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class LatteClient {
    private static final String LATTE_URL ="https://api.backend.example/";

    private Retrofit retrofitClient;
    private LatteAPI latteAPI;

    private static LatteClient INSTANCE;

    private LatteClient(String baseUrl) {
        retrofitClient = RetrofitUtil.createInstance(baseUrl);
        latteAPI = retrofitClient.create(LatteAPI.class);
    }

    public static LatteClient instance() {
        if (INSTANCE == null) {
            synchronized (LatteClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LatteClient(LATTE_URL);
                }
            }
        }
        return INSTANCE;
    }

    public Single<LatteResponse<String>> upload(String url) {
        return postProcess(latteAPI.uploadGif(url));
    }

    /**
     * Every call passes through here, so network work stays off the UI thread while callbacks can
     * still touch views.
     */
    private <T> Single<LatteResponse<T>> postProcess(Single<LatteResponse<T>> single) {
        return single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
