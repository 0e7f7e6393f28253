/*
 * Shows one GIF and turns it into a shareable face-swapped result, then shares it to apps or saves
 * it to the gallery. initData picks three share targets and derives the GIF and MP4 file paths
 * from the meme id. setView either shows an existing result or looks up a stored meme for this GIF
 * and the current profile image, and may fall back to requestApply. requestApply asks the server
 * for a swap, downloads the MP4 through downVideo, renders the GIF with Glide and stores a Meme.
 * Clicks go through saveGif, which copies the cached GIF on a worker thread and posts to
 * myHandler, which calls shareGif on the main thread. Two pieces of state gate every share: a
 * non-empty strImgResult means a result exists, and an existing saveVidePath means the MP4 has
 * finished downloading.
 */
package com.camera.latte.ui;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.camera.latte.BuildConfig;
import com.camera.latte.R;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.http.API;
import com.camera.latte.http.DefaultObservers;
import com.camera.latte.network.BaseNewResponse;
import com.camera.latte.network.RetrofitUtil;
import com.camera.latte.photo.utils.PermissionUtils;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.db.models.Meme;
import com.camera.latte.storage.db.models.ProfileImage;
import com.camera.latte.storage.repositories.GeneratedMemeRepository;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.ui.viewmodels.GeneratedMemeViewModel;
import com.camera.latte.ui.viewmodels.ProfileImageViewModel;
import com.camera.latte.utils.Constant;
import com.camera.latte.utils.DialogUtil;
import com.camera.latte.utils.DpiHelper;
import com.camera.latte.utils.GeneralLogger;
import com.camera.latte.utils.GlideRoundedCornersTransform;
import com.camera.latte.utils.GlideUtil;
import com.camera.latte.utils.IntentConfig;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.Logger;
import com.camera.latte.utils.PackageUtils;
import com.camera.latte.utils.ScreenUtils;
import com.camera.latte.utils.ShareUtil;
import com.camera.latte.utils.TrackAction;
import com.camera.latte.utils.UUIDUtil;
import com.camera.latte.utils.Util;
import com.google.common.io.ByteStreams;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ApplyActivity extends BaseActivity {
    @BindView(R.id.cl_create)
    ConstraintLayout clCreate;
    @BindView(R.id.cl_share)
    ConstraintLayout clShare;
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.img_share1)
    ImageView imgShare1;
    @BindView(R.id.img_share2)
    ImageView imgShare2;
    @BindView(R.id.img_share3)
    ImageView imgShare3;
    @BindView(R.id.img_down)
    ImageView imgDown;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    @BindView(R.id.img_header)
    ImageView imgHeader;
    @BindView(R.id.view_header_bg)
    View headView;
    private GifInfoBean infoBean;
    /**
     * URL of the generated GIF, or empty while nothing has been generated; each share and save
     * button does nothing until it is set.
     */
    public String strImgResult;
    /**
     * Local target paths derived from the meme id by Util.getPaths. They are replaced when a
     * stored meme is found, so they always follow infoBean.memeId.
     */
    private File saveGifPath;
    private File saveVidePath;

    private GifDrawable mDrawable;
    /**
     * Parallel to appIds: index i of packName and index i of appIds describe the same app. The
     * order is the order of preference when the three share slots are filled.
     */
    private String[] packName = new String[]{//android包名
            "com.whatsapp", "com.instagram.android", "com.facebook.katana", "com.facebook.orca",
            "com.snapchat.android", "com.facebook.lite", "com.twitter.android", "jp.naver.line.android",
            "org.telegram.messenger", "com.yy.hiyo", "in.mohalla.sharechat"
    };
    private int[] appIds = new int[]{
            R.drawable.ic_whatsapp,
            R.drawable.ic_instagram,
            R.drawable.ic_facebook,
            R.drawable.ic_messenger,
            R.drawable.ic_snap,
            R.drawable.ic_facebook_lite,
            R.drawable.ic_twitter,
            R.drawable.ic_line,
            R.drawable.ic_telegram,
            R.drawable.ic_hago,
            R.drawable.ic_sharechat
    };

    /**
     * After initData this holds exactly three package names, because the fill pass draws from
     * eleven candidates. installAPPId holds the matching icons in the same order.
     */
    private List<String> installAPP = new ArrayList<>(); //本地安装
    private List<Integer> installAPPId = new ArrayList<>(); //本地安装app id
    /**
     * downVideo posts 101 when the copy succeeds, but handleMessage has no branch for it. The
     * share buttons learn that the video is ready only by checking saveVidePath.exists().
     */
    public static int TYPE_DOWN_VIDEO_SUCCESS = 101;
    public static int TYPE_DOWN_VIDEO_FAILED = 102;

    private GeneratedMemeViewModel memeViewModel;
    private ProfileImageViewModel profileImageViewModel;
    private ProfileImageRepository profileImageRepository;
    private Flowable<ProfileImage> profileImageFlowable;

    private ApplySwapListener.Source source;

    private CompositeDisposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creates the container only when it is missing, so the one built in initData is kept and
        // its subscriptions stay registered.
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            // Disposes the profile and meme subscriptions so their callbacks no longer touch views
            // of a destroyed activity.
            disposable.dispose();
        }
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.act_apply;
    }

    @Override
    public void initData() {
        super.initData();

        // setView adds subscriptions to this container, so it must exist before setView runs.
        disposable = new CompositeDisposable();
        profileImageRepository = ProfileImageRepository.getInstance(this);
        profileImageViewModel = new ViewModelProvider(this, new ProfileImageViewModel.Factory(profileImageRepository)).get(ProfileImageViewModel.class);
        GeneratedMemeRepository repository = new GeneratedMemeRepository(AppDatabase.getInstance(this).generatedMemeDao());
        memeViewModel = new ViewModelProvider(this, new GeneratedMemeViewModel.Factory(repository)).get(GeneratedMemeViewModel.class);

        // The first pass keeps installed apps in packName order, up to three. For example, if only
        // Line and Telegram are installed, this gives [line, telegram], and the fill pass below
        // appends whatsapp as the first entry not yet taken.
        for (int i = 0; i < packName.length; i++) {
            String name = packName[i];
            if (installAPP.size() < 3 && PackageUtils.checkAppInstalled(ApplyActivity.this, name)) {
                installAPP.add(name);
                installAPPId.add(appIds[i]);
            }
        }

        //预留三个图片，默认处理
        if (installAPP.size() < 3) {
            // Fills the remaining slots with apps that are not installed, so setView can always
            // read indices 0 to 2. Tapping such a slot later reports "App not installed".
            for (int i = 0; i < packName.length; i++) {
                String name = packName[i];
                if (installAPP.size() < 3 && !installAPP.contains(name)) {
                    installAPP.add(name);
                    installAPPId.add(appIds[i]);
                }
            }
        }

        infoBean = (GifInfoBean) getIntent().getSerializableExtra(IntentConfig.INTENT_DATA);
        // The source arrives as an enum ordinal and defaults to CATEGORY. A value outside the enum
        // range would throw when indexing values().
        source = ApplySwapListener.Source.values()[getIntent().getIntExtra(IntentConfig.INTENT_SOURCE, ApplySwapListener.Source.CATEGORY.ordinal())];
        // A fresh id is generated when the GIF has no meme yet, so the file paths below can be
        // derived before any meme exists. The id is kept if a stored meme is later found with a
        // different one.
        if (infoBean.memeId == null) {
            infoBean.memeId = UUIDUtil.generateUUID();
        }
        Pair<File, File> paths = Util.getPaths(infoBean.memeId);
        saveGifPath = paths.first;
        saveVidePath = paths.second;
        profileImageFlowable = profileImageViewModel.getCurrentProfileImage();
    }

    @Override
    public void setListener() {
        super.setListener();
        imgShare1.setOnClickListener(this);
        imgShare2.setOnClickListener(this);
        imgShare3.setOnClickListener(this);
        imgDown.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        clCreate.setOnClickListener(this);
        headView.setOnClickListener(this);
    }

    @Override
    public void setView() {
        super.setView();


        imgShare1.setImageResource(installAPPId.get(0));
        imgShare2.setImageResource(installAPPId.get(1));
        imgShare3.setImageResource(installAPPId.get(2));
        // Reloads the round avatar each time the current profile image emits.
        disposable.add(profileImageFlowable.subscribe(profile -> GlideUtil.loadUrlCircle(this, imgHeader, profile.url)));

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) img.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this) - DpiHelper.dip2px(50);
        // Keeps the GIF's aspect ratio at the new width; multiplying before dividing keeps integer
        // precision. For example, width 1000 with a 480x270 GIF gives 1000*270/480 = 562.
        params.height = params.width * infoBean.height / infoBean.width;
        img.setLayoutParams(params);
        imgBg.setLayoutParams(params);
        // A meme opened from the profile is already generated, so the screen goes straight to
        // share mode with a delete button and no server call.
        if (source == ApplySwapListener.Source.PROFILE) {
            clCreate.setVisibility(View.GONE);
            clShare.setVisibility(View.VISIBLE);
            LogUtil.d("url" + infoBean.url);
            strImgResult = infoBean.url;
            mRootView.showRightImg(R.drawable.ic_delete, this);
            GlideUtil.loadOval(this, img, infoBean.url);
        } else {
            // For each profile emission, looks up a stored meme for this GIF and that profile. A
            // found meme switches to share mode and adopts its URL, id and file paths. Errors are
            // ignored. The completion callback shows the raw GIF and starts generation
            // automatically only for the FEATURE source; other sources wait for the create button.
            disposable.add(profileImageFlowable.subscribe(profileImage -> disposable.add(memeViewModel.getMemeBySourceAndProfile(infoBean.gif_id, profileImage.imageId).subscribe(meme -> {
                clCreate.setVisibility(View.GONE);
                clShare.setVisibility(View.VISIBLE);
                infoBean.url = meme.gifUrl;
                infoBean.memeId = meme.memeId;
                Pair<File, File> memePaths = Util.getPaths(meme.memeId);
                saveGifPath = memePaths.first;
                saveVidePath = memePaths.second;
                GlideUtil.loadOval(this, img, infoBean.url);
                strImgResult = infoBean.url;
                mRootView.showRightImg(R.drawable.ic_delete, this);
            }, e -> { }, () -> {
                GlideUtil.loadOval(this, img, infoBean.url);
                if (source == ApplySwapListener.Source.FEATURE) {
                    requestApply();
                }
            }))));
        }

    }

    /**
     * Builds the shared gif_id property object that every analytics event in this screen starts
     * from.
     */
    private JSONObject propertyWithGifInfo() {
        JSONObject jsonObject = new JSONObject();
        Logger.set(jsonObject, "gif_id", infoBean.gif_id);
        return jsonObject;
    }

    @Override
    public void doClick(View view) {
        super.doClick(view);
        switch (view.getId()) {
            case R.id.img_share1:
                if (!TextUtils.isEmpty(strImgResult)) {
                    String app = installAPP.get(0);
                    // Any app other than WhatsApp gets the MP4, which exists only after downVideo.
                    if (!app.equals("com.whatsapp") && !saveVidePath.exists()) {
                        showToast("Generating...");
                        return;
                    }
                    if (ScreenUtils.checkAppInstalled(this, app)) {
                        saveGif(0);
                        logShareClick(app, true);
                    } else {
                        showToast("App not installed");
                        logShareClick(app, false);
                    }
                }
                break;
            case R.id.img_share2:
                if (!TextUtils.isEmpty(strImgResult)) {
                    // Slots two and three go through shareGif directly, without saveGif, and send
                    // the MP4 unless that slot holds WhatsApp, so they wait for the download
                    // first.
                    if (!saveVidePath.exists()) {
                        showToast("Generating...");
                        return;
                    }
                    String app = installAPP.get(1);
                    if (ScreenUtils.checkAppInstalled(this, app)) {
                        shareGif(1);
                        logShareClick(app, true);
                    } else {
                        showToast("App not installed");
                        logShareClick(app, false);
                    }

                }
                break;
            case R.id.img_share3:
                if (!TextUtils.isEmpty(strImgResult)) {
                    if (!saveVidePath.exists()) {
                        showToast("Generating...");
                        return;
                    }
                    String app = installAPP.get(2);
                    if (ScreenUtils.checkAppInstalled(this, app)) {
                        shareGif(2);
                        logShareClick(app, true);
                    } else {
                        showToast("App not installed");
                        logShareClick(app, false);
                    }

                }
                break;
            case R.id.img_down:
                // Saving uses position 4: after permission, saveGif copies the GIF and shareGif(4)
                // writes it into the media store. The loading dialog is hidden by the handler's
                // message 0 or by the failure path in shareGif.
                if (!TextUtils.isEmpty(strImgResult)) {
                    showLoadingDialog("Downloading");
                    checkPermission(4);
                }
                Logger.logEvent("SELECT_SHARE_SAVE", propertyWithGifInfo());
                GeneralLogger.logGeneratedGifAction(infoBean.url, TrackAction.SAVE);
                break;
            case R.id.img_more:
                if (!TextUtils.isEmpty(strImgResult)) {
                    if (!saveVidePath.exists()) {
                        Logger.logEvent("SELECT_SHARE_MORE_VIDEO_NOT_READY");
                        showToast("Generating...");
                        return;
                    }
                    // Position 3 leads to the system share sheet with the MP4.
                    checkPermission(3);
                    Logger.logEvent("SELECT_SHARE_MORE", propertyWithGifInfo());
                    GeneralLogger.logGeneratedGifAction(infoBean.url, TrackAction.SHARE_MORE);
                }
                break;
            case R.id.cl_create:
                requestApply();
                break;
            case R.id.view_header_bg:
                startCamera();
                break;
            case R.id.right_image:
                Logger.logEvent("SELECT_DELETE_CLICK", propertyWithGifInfo());
                // Passes this activity as the dialog listener, so its confirm button returns here
                // as the tv_sure case.
                DialogUtil.showDialog(this, "Are your sure to delete the GIF?", "Delete", "Cancel", this);
                break;
            case R.id.tv_sure:
                Logger.logEvent("SELECT_DELETE_CONFIRM", propertyWithGifInfo());
                GeneralLogger.logGeneratedGifAction(infoBean.url, TrackAction.DELETE);
                // Deletes the stored meme by id and closes the screen. The already downloaded
                // files are not touched here.
                memeViewModel.delete(infoBean.memeId);
                finish();
                break;
        }
    }

    /**
     * 请求生成视频
     */
    private void requestApply() {
        // Asks for storage permission but does not wait for the answer; the request and upload
        // continue at once.
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        showLoadingDialog("Generating...");
        final String gifId = infoBean.gif_id;
        JSONObject eventProperties = new JSONObject();
        Logger.set(eventProperties, "gif_id", gifId);
        Logger.logEvent("APPLY_SWAP_START", eventProperties);
        GeneralLogger.logRawGifAction(gifId, TrackAction.APPLY_SWAP);
        long startMs = System.currentTimeMillis();
        String finalProfileId;
        try {
            // Blocks the calling thread until the repository returns the current profile id. If
            // interrupted, the id is null and the request still goes out.
            finalProfileId = profileImageRepository.getCurrentProfileIdWithSync();
        } catch (InterruptedException e) {
            LogUtil.e(ApplyActivity.class.getSimpleName(), "Something wrong happend when generating apply", e);
            showLoadingDialog("Apply failed");
            finalProfileId = null;
        }
        API api = RetrofitUtil.createService(API.class);
        // The default profile is sent with the literal device value "default"; any other profile
        // is tied to this device's id.
        String imei = Constant.DEFAULT_PROFILE_ID.equals(finalProfileId) ? "default" : UUIDUtil.getDeviceId(this);
        // Boolean.TRUE for the two search sources and null otherwise, so a value is passed only
        // for searches.
        Boolean isSearch = source == ApplySwapListener.Source.SEARCH || source == ApplySwapListener.Source.SEARCH_TRENDING ? true : null;

        // A final copy is needed because finalProfileId is assigned in two branches and cannot be
        // captured by the inner classes.
        String finalProfileId1 = finalProfileId;
        // request remote server
        RetrofitUtil.hullNew(api.requestApply(imei, finalProfileId, gifId, isSearch)).subscribe(new DefaultObservers<BaseNewResponse<String>>() {
            @Override
            public int onFailure(String code, String msg) {
                hideLoadDialog();
                // Posts message 2 so the retry dialog is shown on the main thread.
                myHandler.sendEmptyMessage(2);
                Logger.set(eventProperties, "msg", msg);
                Logger.set(eventProperties, "latency", System.currentTimeMillis() - startMs);
                Logger.logEvent("APPLY_SWAP_FAIL", eventProperties);
                return super.onFailure(code, msg);
            }

            @Override
            public void onResponse(BaseNewResponse<String> newResponse) {
            }

            @Override
            public void onNormalData(BaseNewResponse<String> newResponse) {
                super.onNormalData(newResponse);
                // Status "1" means success: data holds the generated GIF URL and mp4_url the
                // video. The video download and the GIF render then run at the same time.
                if ("1".equals(newResponse.status)) {
                    // success
                    long swapRequestSuccessTs = System.currentTimeMillis();
                    Logger.set(eventProperties, "latency", swapRequestSuccessTs - startMs);
                    Logger.logEvent("APPLY_SWAP_SUCCESS", eventProperties);
                    showLoadingDialog("Downloading...");
                    downVideo(newResponse.mp4_url);
                    // Waits up to 45 seconds for the GIF and rounds all corners by 5 dp.
                    RequestOptions mRequestOptions = new RequestOptions().timeout(45 * 1000).placeholder(mDrawable);
                    mRequestOptions.optionalTransform(new GlideRoundedCornersTransform(DpiHelper.dip2px(5), GlideRoundedCornersTransform.CornerType.ALL));
                    // The GIF is loaded into the background view first. Only when it is ready does
                    // the result become current, the screen switch to share mode and the Meme get
                    // stored. A render failure shows the retry dialog instead and stores nothing.
                    Glide.with(ApplyActivity.this).asGif().load(newResponse.data).apply(mRequestOptions).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            hideLoadDialog();
                            myHandler.sendEmptyMessage(2);
                            JSONObject renderFailProperties  = new JSONObject();
                            Logger.set(renderFailProperties, "gif_id", gifId);
                            Logger.set(renderFailProperties, "latency", System.currentTimeMillis() - swapRequestSuccessTs);
                            Logger.logEvent("RENDER_GIF_FAIL", renderFailProperties);
                            // Returning false lets Glide continue its normal handling of the
                            // failure on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            JSONObject renderSuccessProperties  = new JSONObject();
                            Logger.set(renderSuccessProperties, "gif_id", gifId);
                            Logger.set(renderSuccessProperties, "latency", System.currentTimeMillis() - swapRequestSuccessTs);
                            Logger.logEvent("RENDER_GIF_SUCCESS", renderSuccessProperties);
                            hideLoadDialog();
                            strImgResult = newResponse.data;
                            GlideUtil.loadOval(ApplyActivity.this, img, strImgResult);
                            clCreate.setVisibility(View.GONE);
                            clShare.setVisibility(View.VISIBLE);
                            // Stores the pairing of this GIF and profile with both URLs, which is
                            // what setView's lookup finds on the next visit.
                            Meme meme = new Meme(infoBean.memeId, infoBean.gif_id, finalProfileId1, infoBean.height, infoBean.width, newResponse.data, newResponse.mp4_url);
                            memeViewModel.insert(meme);
                            return false;
                        }
                    }).into(imgBg);
                } else {
                    // Any status other than "1" is treated as a generation failure.
                    myHandler.sendEmptyMessage(2);
                }
            }
        });
    }

    /**
     * This Handler binds to the looper of the thread that builds the activity, which is the main
     * thread. Background work posts here: 0 means the save finished, 1 shares the position in obj,
     * and 2 or a failed video download shows the failure dialog with a retry.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is sent two seconds after a gallery save completes.
            if (msg.what == 0) {
                hideLoadDialog();
                showToast("Successful");
            } else if (msg.what == 1) {
                // Message 1 carries the share position from saveGif in obj.
                shareGif((Integer) msg.obj);
            } else if (msg.what == 2 || msg.what == TYPE_DOWN_VIDEO_FAILED) { // failed
                hideLoadDialog();
                // Skips the dialog when the activity is closing, because a dialog cannot be shown
                // on a finishing window.
                if (isFinishing()) {
                    return;
                }
                // Restores the raw GIF in the main view before offering a retry, which starts the
                // whole request again.
                GlideUtil.loadOval(ApplyActivity.this, img, infoBean.url);
                DialogUtil.showDialog(ApplyActivity.this, "Oooops... Generating failed... ", "Try Again", "Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_sure) {
                            Logger.logEvent("APPLY_SWAP_RETRY", propertyWithGifInfo());
                            requestApply();
                        }
                    }
                });
            }
        }
    };

    /**
     * 动态权限
     */
    private void checkPermission(int position) {
        // Checks the permission for this app's own package. When it is not granted, RxPermissions
        // prompts the user, and on a denial nothing is saved.
        if (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, BuildConfig.APPLICATION_ID) == PackageManager.PERMISSION_GRANTED) {
            saveGif(position);
        } else {
            //手动判断是否授予权限
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        saveGif(position);
                    }
                }
            });
        }
    }

    private void downVideo(String url) {
        // A new client is built for each download, with 15-second connect, write and read
        // timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);
        OkHttpClient mOkHttpClient = builder.build();
        final Request request = new Request.Builder().url(url).build();
        long startMs = System.currentTimeMillis();
        Logger.logEvent("PERF_DOWNLOAD_VIDEO_START");
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                JSONObject eventProperties = propertyWithGifInfo();
                Logger.set(eventProperties, "latency", System.currentTimeMillis() - startMs);
                Logger.logEvent("PERF_DOWNLOAD_VIDEO_FAIL", eventProperties);
                // Network errors post the failure code, which shows the same retry dialog as a
                // failed swap.
                myHandler.sendEmptyMessage(TYPE_DOWN_VIDEO_FAILED);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject eventProperties = propertyWithGifInfo();
                Logger.set(eventProperties, "latency", System.currentTimeMillis() - startMs);
                Logger.logEvent("PERF_DOWNLOAD_VIDEO_SUCCESS", eventProperties);
                InputStream is;
                try {
                    // A non-2xx status is turned into an exception so it takes the same failure
                    // path as a missing body.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    is = response.body().byteStream();
                } catch (Exception e) {
                    myHandler.sendEmptyMessage(TYPE_DOWN_VIDEO_FAILED);
                    return;
                }
                try {
                    // Streams the body straight into the MP4 path. The share buttons check that
                    // file's existence, so it appears only as the copy proceeds.
                    try (FileOutputStream fos = new FileOutputStream(saveVidePath)) {
                        ByteStreams.copy(is, fos);
                        fos.flush();
                        myHandler.sendEmptyMessage(TYPE_DOWN_VIDEO_SUCCESS);
                    }
                } catch (Exception e) {
                    // Removes a partly written file after a copy error, so exists() does not
                    // report a video that is only half there.
                    saveVidePath.delete();
                    myHandler.sendEmptyMessage(TYPE_DOWN_VIDEO_FAILED);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            myHandler.sendEmptyMessage(TYPE_DOWN_VIDEO_FAILED);
                        }
                    }
                }
            }
        });
    }

    /**
     * 保存GIF
     */
    public void saveGif(final int positon) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread because getImagePath blocks until Glide has the file, which
                // must not happen on the main thread.
                String sourceFile = getImagePath(strImgResult, ApplyActivity.this);
                copyFile(sourceFile, saveGifPath.getAbsolutePath());
                // Position -1 only copies the file and posts nothing; any other value is sent back
                // as message 1 so shareGif runs on the main thread.
                if (positon != -1) //-1 不打开分享窗口
                {
                    Message message = new Message();
                    message.obj = positon;
                    message.what = 1;
                    myHandler.sendMessage(message);
                }
            }

        }).start();
    }

    /**
     * 获得Glide缓存
     */
    private String getImagePath(String url, Context context) {
        String path = null;
        // Asks Glide for the original-size file in its disk cache, downloading it if needed, and
        // get() blocks until it is there. On interruption or a load failure the method returns
        // null.
        FutureTarget<File> future = Glide.with(context)
                .load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            File cacheFile = future.get();
            path = cacheFile.getAbsolutePath();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public void copyFile(final String oldPath, String newPath) {
        // Copies in 1444-byte chunks. A missing source copies nothing. Every exception, including
        // one from a null path, is caught and only printed, so callers cannot tell whether the
        // copy happened.
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 分享
     *
     * @param index 对应的分享图标
     */
    public void shareGif(final int index) {
        File file;
        // Chooses the file to send: the GIF for saving (4) and for a WhatsApp slot, and the MP4
        // for every other app and for the system share (3).
        if (index == 4 || (index < 3 && installAPP.get(index).equals("com.whatsapp"))) {
            file = saveGifPath;
        } else {
            file = saveVidePath;
        }
        // The authority must match the FileProvider declared for this app, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(ApplyActivity.this, "com.camera.latte.fileprovider", file);

        if (index < 3) {
            hideLoadDialog();
            if (installAPP.get(index).equals("com.whatsapp"))
                ShareUtil.shareTo(ApplyActivity.this, installAPP.get(index), uri);
            else ShareUtil.shareVideoTo(ApplyActivity.this, installAPP.get(index), uri);
        } else if (index == 3) {
            hideLoadDialog();
            ShareUtil.shareVideoToSystem(ApplyActivity.this, uri);
        } else if (index == 4) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");

            ContentResolver resolver = getContentResolver();
            Uri insertUri;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // Inserts an empty image row with MIME type image/gif, on external storage when it
                // is mounted and on internal storage otherwise. The GIF bytes are written into
                // that row's stream below.
                insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            } else {
                insertUri = resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
            }


            try (InputStream is = new FileInputStream(file); OutputStream os = resolver.openOutputStream(insertUri); ) {
                ByteStreams.copy(is, os);
                os.flush();
            } catch (Exception e) {
                LogUtil.e(ApplyActivity.class.getSimpleName(), "exception happend when saving to local", e);
                hideLoadDialog();
                showToast("Downloading failed");
                return;
            }
            // Asks the media scanner to index the local GIF file as well.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
            // The two-second delay leaves the loading dialog up briefly before message 0 hides it
            // and reports success.
            myHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    private void logShareClick(String appName, boolean success) {
        // The SHARE action is tracked on every tap; only the event name shows whether the target
        // app was installed.
        GeneralLogger.logGeneratedGifAction(infoBean.url, TrackAction.SHARE);
        JSONObject properties = new JSONObject();
        Logger.set(properties, "app_name", appName);
        Logger.set(properties, "gif_id", infoBean.gif_id);
        if (success) {
            Logger.logEvent("SELECT_SHARE_EXTERNAL", properties);
        } else {
            Logger.logEvent("SELECT_SHARE_NOT_INSTALL", properties);
        }
    }
}
