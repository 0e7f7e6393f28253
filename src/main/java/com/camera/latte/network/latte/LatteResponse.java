/*
 * Envelope for backend replies: a status code, a message and a typed payload.
 */
package com.camera.latte.network.latte;

import com.camera.latte.network.MessageBean;

public class LatteResponse<T> {
    public int status;
    public MessageBean message;
    public T data;
}
