/*
 * Generic response envelope for the upload and apply calls; unlike BaseResponse its message is a
 * structured MessageBean, and DefaultObservers treats status "1" as success.
 */
package com.camera.latte.network;

import java.io.Serializable;

/**
 * 新版的Base响应处理
 */
public class BaseNewResponse<T> implements Serializable {

    private static final long serialVersionUID = 1654943301630344850L;
    public static final String RESPONSE_ERROR = "0";

    /**
     * 请求文件上传成功返回的数据为 img_id
     */
    public String img_id;

    public String mp4_url;

    /**
     * 返回状态码
     */
    public String status;

    /**
     * 1 返回信息说明
     */
    public MessageBean message;

    /**
     * 2. 返回数据
     */
    public T data;

    public String pagenum;
    public String pagesize;
    public String total;

}
