package com.camera.latte.photo.camera;

import android.hardware.Camera;

/**
 * Camera settings shared by the camera screen's parts: which way the camera faces.
 */
public class CameraParam {

    private static final CameraParam INSTANCE = new CameraParam();

    public int facing;

    private CameraParam() {
        release();
    }

    public static CameraParam getInstance() {
        return INSTANCE;
    }

    /**
     * Back to the default: the front camera, for a selfie.
     */
    public void release() {
        facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
