/*
 * Runs a live camera preview and turns a shot into a file handed on for confirmation. The camera
 * is opened in onResume and released in onPause. The preview starts only once the camera is open
 * and the SurfaceView's surface exists, whichever of the two happens second. A shot is decoded,
 * rotated upright, written to the cache and sent to CameraConfirmActivity. Both that activity and
 * the gallery answer with the same request code, so onActivityResult forwards a "path" from either
 * to the capture listener.
 */
package com.camera.latte.photo.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.camera.latte.R;
import com.camera.latte.photo.CameraConfirmActivity;
import com.camera.latte.photo.camera.CameraParam;
import com.camera.latte.photo.listener.OnPreviewCaptureListener;
import com.camera.latte.ui.camera.PhotoLibraryActivity;
import com.camera.latte.utils.IntentConfig;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.widget.AspectFrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the camera preview. The record button takes a picture, which goes to CameraConfirmActivity;
 * the gallery button opens PhotoLibraryActivity. A "path" either returns is handed to the
 * OnPreviewCaptureListener.
 */
public class CameraPreviewFragment extends Fragment implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreviewFragment";

    private AspectFrameLayout mAspectLayout;
    private SurfaceView mSurfaceView;
    private OnPreviewCaptureListener mCaptureListener;
    /**
     * Non-null only between a successful openCamera and closeCamera, so it also serves as the
     * "camera is open" flag.
     */
    private Camera mCamera;
    /**
     * The index chosen by openCamera; savePicture reads the same camera's orientation through it.
     */
    private int mCameraId;
    /**
     * Set by the surface callbacks; together with mCamera it decides which of openCamera and
     * surfaceCreated starts the preview.
     */
    private boolean mSurfaceReady;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        mAspectLayout = view.findViewById(R.id.layout_aspect);
        mSurfaceView = view.findViewById(R.id.surface_preview);
        mSurfaceView.getHolder().addCallback(this);
        view.findViewById(R.id.tv_gallery).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), PhotoLibraryActivity.class), IntentConfig.INTENT_REQUEST));
        return view;
    }

    /**
     * The record button sits outside this fragment's layout, so the host passes it in to be wired
     * to takePicture.
     */
    public void setRecordBtn(ImageView recordBtn) {
        recordBtn.setOnClickListener(v -> takePicture());
    }

    public void setCaptureListener(OnPreviewCaptureListener listener) {
        mCaptureListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    /**
     * Retries openCamera only while resumed; it returns at once if the camera is still not granted
     * or is already open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isResumed()) {
            openCamera();
        }
    }

    /**
     * Any result code with non-null data is forwarded, and the duration 0 marks it as a picture;
     * the path may be null if the extra is absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IntentConfig.INTENT_REQUEST && data != null && mCaptureListener != null) {
            mCaptureListener.onMediaSelectedListener(data.getStringExtra("path"), 0);
        }
    }

    /**
     * Returns early when a camera is already held, so repeated calls from onResume and the
     * permission callback open it only once.
     */
    private void openCamera() {
        if (mCamera != null || ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        CameraParam param = CameraParam.getInstance();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Falls back to camera 0 when no camera faces the way CameraParam asks.
        mCameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == param.facing) {
                mCameraId = i;
                break;
            }
        }
        // Camera.open throws a RuntimeException when the camera is busy or cannot be reached;
        // mCamera then stays null and nothing else runs.
        try {
            mCamera = Camera.open(mCameraId);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "opening the camera failed", e);
            return;
        }
        // The preview is shown in portrait, so the sensor's width becomes the screen's height.
        mCamera.setDisplayOrientation(90);
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // The ratio is taken as height over width for the portrait view; a 1280x720 preview gives
        // 720/1280 = 0.5625.
        mAspectLayout.setAspectRatio((double) size.height / size.width);
        // If the surface already exists, start now; otherwise surfaceCreated starts the preview
        // later.
        if (mSurfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            LogUtil.e(TAG, "starting the preview failed", e);
        }
    }

    /**
     * Stops the preview before releasing, then clears the field so takePicture ignores taps and
     * the next openCamera opens the camera again.
     */
    private void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void takePicture() {
        if (mCamera != null) {
            // Only the JPEG callback is given; shutter and raw callbacks are null.
            mCamera.takePicture(null, null, (data, camera) -> savePicture(data));
        }
    }

    /**
     * Turns the sensor's JPEG upright, writes it to the cache and opens the confirm step with it.
     */
    private void savePicture(byte[] data) {
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        // The fragment may be detached by the time the JPEG arrives; getActivity is null then and
        // the shot is dropped.
        if (bitmap == null || getActivity() == null) {
            LogUtil.e(TAG, "the camera gave no picture");
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        Matrix matrix = new Matrix();
        // Rotates by the sensor's mounting angle; with 90, a 1280x720 landscape JPEG becomes
        // 720x1280.
        matrix.postRotate(info.orientation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The millisecond timestamp keeps each capture's file name distinct.
        File file = new File(requireContext().getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            LogUtil.e(TAG, "saving the picture failed", e);
            return;
        }
        Intent intent = new Intent(getActivity(), CameraConfirmActivity.class);
        // The extra's key is the activity's simple class name, so CameraConfirmActivity must read
        // it under that name.
        intent.putExtra(CameraConfirmActivity.class.getSimpleName(), file.getAbsolutePath());
        startActivityForResult(intent, IntentConfig.INTENT_REQUEST);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Clearing the flag makes the next openCamera wait for a new surface instead of drawing into a
     * dead one.
     */
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        mSurfaceReady = false;
    }
}
