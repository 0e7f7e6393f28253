/*
 * Declares one Retrofit call posting a URL as a form field to the upload endpoint.
 */
package com.camera.latte.network.latte;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LatteAPI {
    @FormUrlEncoded
    @POST("api/latte/upload")
    Single<LatteResponse<String>> uploadGif(@Field("url") String url);
}
