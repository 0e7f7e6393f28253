package com.camera.latte.http;

/**
 * URL地址
 */

public class UrlConfig {

    /*----------------------------主页Url相关---------------------------------*/

    public static String BASE_URL = "https://api.app-backend.example/";

}
