/*
 * A BaseResponse with an extra imgUrl field for an image upload result.
 */
package com.camera.latte.network;

import java.io.Serializable;

public class UploadResponse extends BaseResponse implements Serializable{
    private static final long serialVersionUID = 8475796887235927818L;
    public String imgUrl;
}
