/*
 * Declares two GET endpoints, one for trending GIF listings and one for keyword search, each
 * returning one page wrapped in TenorReponse. Each parameter maps to a query string entry. pos
 * carries the cursor taken from the previous page's next field.
 */
package com.camera.latte.network.tenor;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TenorAPI {
    @GET("v1/trending")
    Single<TenorReponse> trendingGifs(@Query("key")String key,
                                                           @Query("locale")String locale,
                                                           @Query("limit")int limit,
                                                           @Query("pos")String pos,
                                                           @Query("contentfilter")String contentFilter,
                                                           @Query("media_filter")String mediaFilter);
    /**
     * Takes the same paging and filter parameters as trending, plus q holding the search text.
     */
    @GET("v1/search")
    Single<TenorReponse> searchGifs(@Query("key")String key,
                                    @Query("q")String query,
                                    @Query("locale")String locale,
                                    @Query("limit")int limit,
                                    @Query("pos")String pos,
                                    @Query("contentfilter")String contentFilter,
                                    @Query("media_filter")String mediaFilter);
}
