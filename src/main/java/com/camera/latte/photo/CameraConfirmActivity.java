/*
 * Shows a captured photo whose file path arrives in an extra keyed by this class's simple name,
 * and lets the user discard it or confirm it. Confirming shows a loading dialog and compresses the
 * image to at most 512 by 512 at quality 90. The compressed file is copied into a "profiles"
 * folder in app-private storage, and that copy is uploaded as a multipart part with the device id.
 * When the server reports success, the returned image id and the local path are stored and the
 * path goes back to the caller. Failures show a dialog and log an event with the elapsed time.
 */
package com.camera.latte.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.camera.latte.R;
import com.camera.latte.http.API;
import com.camera.latte.http.DefaultObservers;
import com.camera.latte.network.BaseNewResponse;
import com.camera.latte.network.RetrofitUtil;
import com.camera.latte.storage.db.models.ProfileImage;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.ui.BaseActivity;
import com.camera.latte.utils.DialogUtil;
import com.camera.latte.utils.LoadingDialogUtil;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.Logger;
import com.camera.latte.utils.UUIDUtil;
import com.google.common.io.ByteStreams;
import com.google.common.io.Closer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.shouheng.compress.Compress;
import me.shouheng.compress.RequestBuilder;
import me.shouheng.compress.strategy.Strategies;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CameraConfirmActivity extends BaseActivity {
    private ImageView iv_confirm;
    private ImageView iv_capture;
    private ImageView iv_cancel;
    /**
     * Assigned in onCreate. After a successful upload it records the image id against its local
     * file.
     */
    ProfileImageRepository repository;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_camera_confirm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_capture = findViewById(R.id.iv_capture);
        iv_cancel = findViewById(R.id.iv_cancel);
        iv_confirm = findViewById(R.id.iv_confirm);
        // The extra's key is this class's simple name, so the launching code must use that same
        // key.
        final String path = getIntent().getStringExtra(CameraConfirmActivity.class.getSimpleName());
        if (!TextUtils.isEmpty(path)) {
            // decodeFile returns null for an unreadable file, which leaves the preview blank.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            iv_capture.setImageBitmap(bitmap);
        }
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a path there is nothing to compress, so the click does nothing and no
                // dialog appears.
                if (!TextUtils.isEmpty(path)) {
                    showLoadingDialog();
                    handImage(path);
                }
            }
        });
        repository = ProfileImageRepository.getInstance(this);
    }

    /**
     * Compression runs asynchronously. onSuccess continues to the upload, and onError dismisses
     * the loading dialog.
     */
    private void handImage(String path) {
        Compress.Companion.with(this, new File(path))
                .setQuality(90)
                .strategy(Strategies.INSTANCE.compressor())
                .setMaxHeight(512.0f)
                .setMaxWidth(512.0f)
                .setCompressListener(new RequestBuilder.Callback<File>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        String uri = file.getAbsolutePath();
                        // Keeps only the text after the last separator, so /cache/abc.jpg gives
                        // abc.jpg. The copy keeps the compressed file's name.
                        String fileName = uri.substring(uri.lastIndexOf(File.separator) + 1);
                        // The folder lives in app-private internal storage and is created on first
                        // use. A single mkdir is enough because getFilesDir supplies the parent.
                        File profiles = new File(getFilesDir(), "profiles");
                        if (!profiles.exists()) {
                            profiles.mkdir();
                        }
                        // FileOutputStream truncates an existing file, so a new file with the same
                        // name overwrites the earlier copy.
                        File dest = new File(profiles, fileName);
                        try {
                            // Closer closes both registered streams on every path. rethrow lets an
                            // IOException reach the outer catch, while runtime exceptions and
                            // errors leave onSuccess.
                            Closer closer = Closer.create();
                            try {
                                InputStream in = closer.register(new FileInputStream(file));
                                OutputStream out = closer.register(new FileOutputStream(dest));
                                ByteStreams.copy(in, out);
                                out.flush();
                            } catch (Throwable e) {
                                throw closer.rethrow(e);
                            } finally {
                                closer.close();
                            }
                        } catch (IOException e) {
                            LogUtil.e(CameraConfirmActivity.class.getSimpleName(), "writing to scope storage failed!", e);
                            LoadingDialogUtil.getInstance(CameraConfirmActivity.this).showLoading("Taking picture failed. Please try again");
                        }
                        // The upload uses dest, the private copy, whose path is later stored and
                        // returned to the caller.
                        requestUpload(dest);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failure ends the flow here. The dialog shown on confirm is
                        // dismissed before the error prompt appears.
                        hideLoadDialog();
                        DialogUtil.showDialog(CameraConfirmActivity.this, "Taking picture failed. Please try again", getString(R.string.again));
                    }
                })
                .launch();
    }

    private void requestUpload(final File file) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
        Logger.logEvent("CAMERA_UPLOAD_START");
        // Captured once, so every outcome logs its latency in milliseconds from this point.
        final long startTime = System.currentTimeMillis();
        RetrofitUtil.hullNew(RetrofitUtil.createService(API.class).uploadImage(UUIDUtil.getDeviceId(this), filePart))
                .subscribe(new DefaultObservers<BaseNewResponse<String>>() {
                    @Override
                    public void onResponse(BaseNewResponse<String> response) {
                        hideLoadDialog();
                    }

                    @Override
                    public int onFailure(String code, String msg) {
                        hideLoadDialog();
                        DialogUtil.showDialog(CameraConfirmActivity.this, "Ooops... Server timed out...", getString(R.string.again));
                        // Every failure reported here is shown and logged as a timeout.
                        JSONObject jo = new JSONObject();
                        Logger.set(jo, "latency", System.currentTimeMillis() - startTime);
                        Logger.logEvent("CAMERA_UPLOAD_TIMEOUT", jo);
                        return RESULT_SELF;
                    }

                    @Override
                    public void onNormalData(BaseNewResponse<String> response) {
                        super.onNormalData(response);
                        hideLoadDialog();
                        // Status is compared as the string "1". Any other value, including null,
                        // counts as a failure.
                        if (!"1".equals(response.status)) {
                            // Empty messages and the literal text "null" are blanked, so the
                            // dialog never shows the word null.
                            if (TextUtils.isEmpty(response.message.body) || "null".equals(response.message.body)) {
                                response.message.body = "";
                            }
                            // Pressing the dialog's button closes this screen instead of staying
                            // on it.
                            DialogUtil.showDialog(CameraConfirmActivity.this, response.message.body, getString(R.string.again), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });

                            JSONObject jo = new JSONObject();
                            Logger.set(jo, "title", response.message.title);
                            Logger.set(jo, "body", response.message.body);
                            Logger.set(jo, "latency", System.currentTimeMillis() - startTime);
                            Logger.logEvent("CAMERA_UPLOAD_FAIL", jo);
                        } else {
                            // The response's img_id is paired with the private copy's path and
                            // stored before the path is returned.
                            ProfileImage profileImage = new ProfileImage(response.img_id, file.getAbsolutePath());
                            repository.insert(profileImage);
                            Intent intent = new Intent();
                            intent.putExtra("path", file.getAbsolutePath());
                            // Result code 0 with the path extra, the same form CameraActivity
                            // returns.
                            setResult(0, intent);
                            finish();
                            // finish only schedules closing, so this logging still runs.
                            JSONObject jo = new JSONObject();
                            Logger.set(jo, "latency", System.currentTimeMillis() - startTime);
                            Logger.logEvent("CAMERA_UPLOAD_SUCCESS", jo);
                        }
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations turns off the closing transition on every finish path,
        // including those inside the callbacks above.
        overridePendingTransition(0, 0);
    }
}
