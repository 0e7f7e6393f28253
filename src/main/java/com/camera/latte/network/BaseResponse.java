/*
 * Generic response envelope; DefaultObservers compares status with CodeConfig.CODE_SUCCESS and
 * otherwise passes status and message to onFailure.
 */
package com.camera.latte.network;

import java.io.Serializable;

/**
 * 返回网络请求的最基本的数据，用于判断返回成功失败的状态
 */

public class BaseResponse<T> implements Serializable {

    private static final long serialVersionUID = 1654943301630344850L;
    public static final String RESPONSE_ERROR = "0";//非正常响应
    /**
     * DefaultObservers.onError reports this code when the HTTP status is 500.
     */
    public static final String INTERNAL_ERROR = "500";//服务器端错误

    /**
     * 请求文件上传成功返回的数据为 img_id
     */
    public String img_id;

    /**
     * 返回状态码
     */
    public String status;

    /**
     * 返回信息说明
     */
    public String message;

    /**
     * 返回数据
     */
    public T data;

    public String pagenum;
    public String pagesize;
    public String total;

}
