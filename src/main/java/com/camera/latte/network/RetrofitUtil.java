package com.camera.latte.network;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the app: Gson for the beans, RxJava2 calls, and one OkHttp client
 * shared by every base URL.
 */
public class RetrofitUtil {

    /**
     * When this system property holds a base URL such as http://127.0.0.1:8080/, every request is
     * sent to its scheme, host and port, keeping its own path and query.
     */
    public static final String BACKEND_PROPERTY = "latte.backend";

    private static OkHttpClient client;
    private static Retrofit retrofit;

    public static void init(String baseUrl) {
        retrofit = createInstance(baseUrl);
    }

    public static <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }

    public static Retrofit createInstance(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Runs the request on the io scheduler and delivers the response on the main thread.
     */
    public static <T extends BaseResponse> Observable<T> hull(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T extends BaseNewResponse> Observable<T> hullNew(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(NetworkConfig.TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(NetworkConfig.TIME_OUT, TimeUnit.SECONDS)
                    .writeTimeout(NetworkConfig.TIME_OUT, TimeUnit.SECONDS)
                    .addInterceptor(backendOverride())
                    .addInterceptor(new ReceivedCookiesInterceptor())
                    .build();
        }
        return client;
    }

    private static Interceptor backendOverride() {
        return chain -> {
            Request request = chain.request();
            String backend = System.getProperty(BACKEND_PROPERTY);
            if (!TextUtils.isEmpty(backend)) {
                HttpUrl target = HttpUrl.get(backend);
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        };
    }
}
