/*
 * Structured message inside BaseNewResponse: a title, a body and a URL.
 */
package com.camera.latte.network;

public class MessageBean {

    public String title;
    public String body;
    public String correct_url;

}
