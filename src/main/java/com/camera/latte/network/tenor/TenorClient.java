/*
 * Wraps TenorAPI behind a lazily created singleton and fills in the fixed key, page size, content
 * filter and media filter. Callers pass only the locale, the paging cursor and, for search, the
 * query text. Every returned Single subscribes on the IO scheduler and emits on the main thread.
 */
package com.camera.latte.network.tenor;

import com.camera.latte.network.RetrofitUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class TenorClient {
    private static final String TENOR_URL ="https://api.tenor.com/";
    private static final String TENOR_KEY = "YOUR_TENOR_API_KEY";
    private static final String TENOR_CONTENT_FILTER = "medium";
    private static final String TENOR_MEDIA_FILTER = "minimal";
    /**
     * Number of results requested per page, for both trending and search.
     */
    private static final int TENOR_PAGE_SIZE = 20;

    private Retrofit retrofitClient;
    private TenorAPI tenorAPI;

    private static TenorClient INSTANCE;

    private TenorClient(String baseUrl) {
        retrofitClient = RetrofitUtil.createInstance(baseUrl);
        tenorAPI = retrofitClient.create(TenorAPI.class);
    }

    public static TenorClient instance() {
        if (INSTANCE == null) {
            synchronized (TenorClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TenorClient(TENOR_URL);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Retrofit drops a null pos from the query, which requests the first page. Later pages pass
     * the previous reply's next value.
     */
    public Single<TenorReponse> getTrending(String locale, String pos) {
        return postProcess(tenorAPI.trendingGifs(TENOR_KEY, locale, TENOR_PAGE_SIZE, pos,
                TENOR_CONTENT_FILTER, TENOR_MEDIA_FILTER));
    }

    public Single<TenorReponse> search(String query, String locale, String pos) {
        return postProcess(tenorAPI.searchGifs(TENOR_KEY, query, locale, TENOR_PAGE_SIZE, pos,
                TENOR_CONTENT_FILTER, TENOR_MEDIA_FILTER));
    }

    private Single<TenorReponse> postProcess(Single<TenorReponse> single) {
        return single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
