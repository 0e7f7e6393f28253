package com.camera.latte.photo.listener;

/**
 * Told when the camera screen has a picture for the caller.
 */
public interface OnPreviewCaptureListener {

    /**
     * @param path      the picture's file path
     * @param durration the length of a recording in ms, 0 for a picture
     */
    void onMediaSelectedListener(String path, int durration);
}
