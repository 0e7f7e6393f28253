/*
 * Retrofit download of a full URL; @Streaming leaves the body unbuffered for stream reading.
 */
package com.camera.latte.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseAPI {
   @Streaming
   @GET
   Call<ResponseBody> downloadFile(@Url String url);
}
