package com.camera.latte.photo.camera;

import android.hardware.Camera;

/**
 * Camera settings shared by the camera screen's parts: which way the camera faces, and the
 * preview's aspect ratio (width / height, as the screen shows it).
 */
public class CameraParam {

    private static final CameraParam INSTANCE = new CameraParam();

    public int facing;
    public double previewAspect;

    private CameraParam() {
        release();
    }

    public static CameraParam getInstance() {
        return INSTANCE;
    }

    /**
     * Back to the defaults: the front camera for a selfie, no preview yet.
     */
    public void release() {
        facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        previewAspect = 0;
    }
}
