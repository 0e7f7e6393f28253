package com.camera.latte.http;

import com.camera.latte.bean.ResponseBean;
import com.camera.latte.network.BaseNewResponse;
import com.camera.latte.network.BaseResponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * 构建全网统一使用的API
 */
public interface API {

    /*---------------------------------主页接口---------------------------*/

    /**
     * 获取所有Category和GIf
     *
     * @return BaseResponse
     */
    @GET("api/fetch_all_gifs")
    Observable<BaseResponse<ResponseBean>> requestAllGifs();

    /**
     * Home接口订阅
     */
    @GET("api/subscribe/latte/latte/{token}")
    Observable<BaseResponse> subscribeTopic(@Path("token") String token);


    /*-------------------------------相机接口--------------------------*/

    /**
     * 上传原图
     */
    @Multipart
    @POST("api/latte/preprocess/{deviceId}")
    Observable<BaseNewResponse<String>> uploadImage(@Path("deviceId") String deviceId, @Part MultipartBody.Part body);

    /**
     * 将GIF合成到图片的接口
     */
    @FormUrlEncoded
    @POST("api/apply_swap/{deviceId}")
    Observable<BaseNewResponse<String>> requestApply(@Path("deviceId") String deviceId, @Field("image_id") String image_id,
                                                     @Field("gif_id") String gif_id, @Field("tenor") Boolean tenor);


}
