package com.camera.latte.http;

/**
 * 返回值状态码
 */
public class CodeConfig {

    /*-------------请求成功的返回码---------------*/

    /**
     * 请求成功
     */
    public static final String CODE_SUCCESS = "1";

}
