/*
 * Lets the user pick one gallery photo, crop it square, compress it and upload it as the new
 * profile image. The embedded selector fragment reports the chosen path to onSingleImageSelected,
 * which resolves a MediaStore Uri and starts a crop through TakePhoto. TakePhoto then calls
 * takeSuccess, which shrinks the cropped file to at most 512 by 512 before requestUpload sends it
 * as multipart form data. When the server status is "1", the image id and local path are stored
 * through the profile view model, and the activity finishes with the path as its result.
 * TakePhoto's saved state, activity results and permission callbacks are forwarded to it from this
 * activity's lifecycle methods.
 */
package com.camera.latte.ui.camera;

import android.animation.ObjectAnimator;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camera.latte.R;
import com.camera.latte.http.API;
import com.camera.latte.http.DefaultObservers;
import com.camera.latte.network.BaseNewResponse;
import com.camera.latte.network.RetrofitUtil;
import com.camera.latte.storage.db.models.ProfileImage;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.ui.viewmodels.ProfileImageViewModel;
import com.camera.latte.utils.DialogUtil;
import com.camera.latte.utils.LoadingDialogUtil;
import com.camera.latte.utils.Logger;
import com.camera.latte.utils.UUIDUtil;
import com.camera.latte.utils.statusbar.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorFragment;
import me.shouheng.compress.Compress;
import me.shouheng.compress.RequestBuilder;
import me.shouheng.compress.strategy.Strategies;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TException;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONObject;

public class PhotoLibraryActivity extends AppCompatActivity implements View.OnClickListener,
        MultiImageSelectorFragment.Callback, InvokeListener, TakePhoto.TakeResultListener {

    private FragmentManager manager;
    private MultiImageSelectorFragment selectorFragment;
    private ArrayList<String> listPhotoPath;
    /**
     * Square crop (aspect 1:1) done by TakePhoto's own cropper, built once in initData.
     */
    private CropOptions cropOptions;
    @BindView(R.id.tv_gallery)
    TextView tvGallery;
    @BindView(R.id.fg_image)
    FrameLayout photoLayout;
    /**
     * Rotate the gallery arrow 180 degrees when the category list opens and back to 0 when it
     * closes.
     */
    private ObjectAnimator galleryStart;
    private ObjectAnimator galleryEnd;
    @BindView(R.id.img_gallery)
    ImageView imgGallery;

    /**
     * Created lazily in getTakePhoto and wrapped by TakePhotoInvocationHandler, so its calls pass
     * through invoke for permission checks.
     */
    private TakePhoto takePhoto;
    /**
     * Stored by invoke while a permission request is pending, then handed back to
     * PermissionManager in onRequestPermissionsResult.
     */
    private InvokeParam invokeParam;
    /**
     * Loading dialog created in initData and shown while an upload runs.
     */
    private LoadingDialogUtil dialog;

    ProfileImageViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);

        ButterKnife.bind(this);

        // Creates the TakePhoto instance early and restores its state; onSingleImageSelected and
        // onActivityResult use the takePhoto field directly, so it must exist before they run.
        getTakePhoto().onCreate(savedInstanceState);

        // initData creates the fragment manager and selector fragment that setView and
        // setListeners both use, so this order is required.
        initData();
        setView();
        setListeners();

        ProfileImageRepository profileImageRepo = ProfileImageRepository.getInstance(this);

        StatusBarUtil.setStatusBar(this, false, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置导航栏颜色
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.splash_backgroud));
        }

        // Scoped to this activity; used only to store the uploaded image after a successful
        // response.
        viewModel = new ViewModelProvider(this, new ProfileImageViewModel.Factory(profileImageRepo)).get(ProfileImageViewModel.class);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into the bundle before the superclass saves it.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // dialog is always created in initData, so only its alert dialog is checked; dismissing it
        // keeps a loading dialog from outliving the window.
        if (dialog.getAlertDialog() != null) {
            dialog.getAlertDialog().dismiss();
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the crop result to TakePhoto, which then calls takeSuccess, takeFail or
        // takeCancel.
        takePhoto.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {

        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }

        // The compression config is rebuilt and re-enabled with a max size of 512000 on every
        // call, including the ones from onCreate and onSaveInstanceState.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(512000).create();

        takePhoto.onEnableCompress(config, true);

        return takePhoto;
    }

    private void initData() {
        //返回的照片list
        // 默认选择
        Bundle bundle = new Bundle();
        // Single-select mode, so a pick arrives through onSingleImageSelected.
        bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_MODE, MultiImageSelectorFragment.MODE_SINGLE);
        bundle.putInt(MultiImageSelectorFragment.EXTRA_SELECT_COUNT, 2);
        bundle.putStringArrayList(MultiImageSelectorFragment.EXTRA_DEFAULT_SELECTED_LIST, listPhotoPath);

        manager = getSupportFragmentManager();
        FragmentFactory fragmentFactory = manager.getFragmentFactory();
        // Built through the manager's FragmentFactory by class name, the same way the manager
        // recreates fragments.
        selectorFragment = (MultiImageSelectorFragment) fragmentFactory.instantiate(MultiImageSelectorFragment.class.getClassLoader(), MultiImageSelectorFragment.class.getName());
        selectorFragment.setArguments(bundle);

        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setWithOwnCrop(true).create();

        if (dialog == null) {
            dialog = new LoadingDialogUtil(this);
        }
    }


    private void setView() {
        // Places the selector fragment inside the fg_image container.
        manager.beginTransaction()
                .add(R.id.fg_image, selectorFragment).commit();

        galleryStart = ObjectAnimator.ofFloat(imgGallery, "rotation", 0f, 180f).setDuration(300);
        galleryEnd = ObjectAnimator.ofFloat(imgGallery, "rotation", 180f, 0f).setDuration(300);
    }

    private void setListeners() {
        tvGallery.setOnClickListener(this);
        // Closing the selector's category list rotates the arrow back.
        selectorFragment.setDismissListener(() -> galleryEnd.start());
        // Empty listener: item clicks cause nothing extra in this activity.
        selectorFragment.setItemListener((adapterView, view, i, l) -> {

        });
    }

    /**
     * 根据图片路径得到相应的Uri
     *
     * @param imgPath imgPath
     * @return Uri
     */
    public Uri getMediaUriFromPath(String imgPath) {
        // Keeps only the file name, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg"; with no slash,
        // lastIndexOf returns -1 and the whole string is kept. The name is then matched against
        // DISPLAY_NAME.
        String path = imgPath.substring(imgPath.lastIndexOf("/") + 1);
        Uri mUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cur = getContentResolver().query(mUri, null, MediaStore.MediaColumns.DISPLAY_NAME + "= ?", new String[]{path}, null);
        int columnIndex = 0;
        Uri uri = null;
        // Only the first matching row is used; with no match the method returns null.
        if (cur.moveToFirst()) {
            columnIndex = cur.getColumnIndex(MediaStore.MediaColumns._ID);
            long photoId = cur.getLong(columnIndex);
            uri = ContentUris.withAppendedId(mUri, photoId);
        }
        cur.close();
        return uri;
    }


    private Uri getImageCropUri() {
        Uri imageUri;
        // A new name taken from the current time in milliseconds, under a temp folder on external
        // storage, serves as the crop destination.
        String fileName = "/temp/" + System.currentTimeMillis() + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // Creates the temp folder if it is missing, so the cropper can write its output there.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        imageUri = Uri.fromFile(file);
        return imageUri;
    }

    @Override
    public void onSingleImageSelected(String path) {
        // May be null when MediaStore has no image with that file name; it is passed to onCrop as
        // is.
        Uri uri = getMediaUriFromPath(path);

        try {
            takePhoto.onCrop(uri, getImageCropUri(), cropOptions);
        } catch (TException e) {
            // A crop that cannot start is only printed, and the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    public void onImageSelected(String path) {

    }

    @Override
    public void onImageUnselected(String path) {
    }

    @Override
    public void onCameraShot(File imageFile) {
    }

    @Override
    public void onCategoryChange(String category) {
        // The selector reports the chosen album name, which replaces the gallery label.
        tvGallery.setText(category);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gallery:
                // Clicking the label clicks the fragment's own category view, which opens its
                // album list, and rotates the arrow open.
                selectorFragment.getmCategoryText().performClick();
                galleryStart.start();
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // Path of the cropped image that TakePhoto returns.
        File file = new File(result.getImage().getOriginalPath());
        // Compresses at quality 90 to at most 512 by 512. The loading dialog appears and the
        // upload begins only when compression succeeds; onStart and onError do nothing.
        Compress.Companion.with(this, file)
                .setQuality(90)
                .strategy(Strategies.INSTANCE.compressor())
                .setMaxHeight(512)
                .setMaxWidth(512)
                .setCompressListener(new RequestBuilder.Callback<File>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File compressed) {
                        dialog.showLoading(getString(R.string.upload));
                        requestUpload(compressed);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                })
                .launch();
    }

    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Converts the raw grant result into a permission type, and PermissionManager then resumes
        // the stored invokeParam for that type.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Called by the invocation handler before a TakePhoto method runs; WAIT means a permission
        // request is pending, so the call is kept for onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    private void requestUpload(File file) {
        // The compressed file is sent as a form part named "file" with its own file name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        Logger.logEvent("CAMERA_UPLOAD_FROM_GALLERY");
        // Start time used to log upload latency in the failure and status callbacks.
        long startTime = System.currentTimeMillis();

        API api = RetrofitUtil.createService(API.class);

        // The device id travels with the image in the upload call.
        final String deviceId = UUIDUtil.getDeviceId(PhotoLibraryActivity.this);
        RetrofitUtil.hullNew(api.uploadImage(deviceId, body)).subscribe(new DefaultObservers<BaseNewResponse<String>>() {
            @Override
            public void onResponse(BaseNewResponse<String> data) {
                // Only dismisses the loading dialog.
                PhotoLibraryActivity.this.dialog.getAlertDialog().dismiss();
            }

            @Override
            public int onFailure(String code, String message) {
                // On failure the dialog is dismissed, a timeout message is shown and the latency
                // is logged.
                PhotoLibraryActivity.this.dialog.getAlertDialog().dismiss();

                DialogUtil.showDialog(PhotoLibraryActivity.this, "Ooops... Server timed out...", getString(R.string.ok));

                JSONObject data = new JSONObject();
                Logger.set(data, "latency", System.currentTimeMillis() - startTime);
                Logger.logEvent("CAMERA_UPLOAD_FROM_GALLERY_TIMEOUT", data);

                return RESULT_SELF;
            }

            @Override
            public void onNormalData(BaseNewResponse<String> data) {
                super.onNormalData(data);
                PhotoLibraryActivity.this.dialog.getAlertDialog().dismiss();

                // Status "1" counts as success: the server's image id and the local compressed
                // path are stored, and the path is returned with result code 0 before finish.
                if ("1".equals(data.status)) {
                    ProfileImage image = new ProfileImage(data.img_id, file.getAbsolutePath());
                    viewModel.insert(image);

                    Intent intent = new Intent();
                    intent.putExtra("path", file.getAbsolutePath());

                    PhotoLibraryActivity.this.setResult(0, intent);
                    finish();

                    JSONObject jsonObject = new JSONObject();
                    Logger.set(jsonObject, "latency", System.currentTimeMillis() - startTime);
                    Logger.logEvent("CAMERA_UPLOAD_FROM_GALLERY_SUCCESS", jsonObject);
                } else {
                    // An empty or literal "null" message body becomes an empty string before it is
                    // shown.
                    if (TextUtils.isEmpty(data.message.body) || "null".equals(data.message.body)) {
                        data.message.body = "";
                    }
                    DialogUtil.showDialog(PhotoLibraryActivity.this, data.message.body, getString(R.string.ok), v -> {
                    });

                    JSONObject jsonObject = new JSONObject();
                    Logger.set(jsonObject, "latency", System.currentTimeMillis() - startTime);
                    Logger.logEvent("CAMERA_UPLOAD_FROM_GALLERY_FAILURE", jsonObject);
                }
            }
        });

    }
}
