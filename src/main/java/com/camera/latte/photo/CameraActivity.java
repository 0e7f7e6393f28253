/*
 * Hosts a CameraPreviewFragment and asks for camera and storage permissions when created. It
 * relays the permission result to the fragment. When the fragment reports a captured media path,
 * the activity returns that path to its caller under the "path" extra and closes. On destroy it
 * releases the shared CameraParam instance.
 */
package com.camera.latte.photo;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.camera.latte.R;
import com.camera.latte.photo.camera.CameraParam;
import com.camera.latte.photo.fragment.CameraPreviewFragment;
import com.camera.latte.photo.listener.OnPreviewCaptureListener;
import com.camera.latte.photo.utils.PermissionUtils;
import com.camera.latte.ui.BaseActivity;

public class CameraActivity extends BaseActivity implements OnPreviewCaptureListener{
    private CameraPreviewFragment mPreviewFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissions();
        mPreviewFragment = new CameraPreviewFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, mPreviewFragment);
        // commitNow adds the fragment at once instead of queuing the transaction, so the fragment
        // is attached before the record button and listener are handed to it.
        transaction.commitNowAllowingStateLoss();
        mPreviewFragment.setRecordBtn((ImageView) findViewById(R.id.btn_record));
        mPreviewFragment.setCaptureListener(this);
    }

    private void checkPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionUtils.requestPermissions(this, permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Relays the grant results to the fragment. This relies on onCreate having already
        // assigned mPreviewFragment.
        mPreviewFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMediaSelectedListener(String path, int durration) {
        // A null or empty path is ignored, and the activity stays open.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            // The caller receives result code 0, with the captured path in the "path" extra.
            setResult(0, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CameraParam.getInstance().release();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_camera;
    }
}
