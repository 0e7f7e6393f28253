/*
 * Base activity that fixes portrait orientation, wraps each screen's layout in a RootView with a
 * title bar, binds Butter Knife views and then runs the initData, initView, setListener and
 * setView hooks in that order. It offers title bar helpers, a loading dialog that shades the
 * background, a reused custom toast and click debouncing through doClick. It also runs the camera
 * flow: confirm replacing an existing profile image, show the camera dialog, and request the
 * camera permission if needed before opening CameraActivity.
 */
package com.camera.latte.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.camera.latte.BuildConfig;
import com.camera.latte.R;
import com.camera.latte.photo.CameraActivity;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.utils.DialogUtil;
import com.camera.latte.utils.ListViewItemListener;
import com.camera.latte.utils.LoadingDialogUtil;
import com.camera.latte.utils.Logger;
import com.camera.latte.utils.statusbar.StatusBarUtil;
import com.camera.latte.widget.RootView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Indeterminate, non-cancelable dialog built in initRootView and dismissed and released in
     * onDestroy.
     */
    private ProgressDialog mProgressDialog;
    protected RootView mRootView;
    /**
     * Built at field initialization, before onCreate, with this activity as its context.
     */
    LoadingDialogUtil dialogUtil = new LoadingDialogUtil(this);
    /**
     * Time in ms of the last click passed on to doClick; it starts at 0, so the first click always
     * passes.
     */
    public long clickTime;
    protected ProfileImageRepository repository;
    private Toast toast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The root view must exist before ButterKnife.bind, because the bound views live inside
        // the RootView content.
        initRootView();
        ButterKnife.bind(this);
        // The hooks run only after binding, so subclasses can use bound fields in all four of
        // them.
        initData();
        initView();
        setListener();
        setView();
        StatusBarUtil.setStatusBar(this,false,true);
        // Assigned last, so repository is still null inside the hooks above; startCamera depends
        // on it.
        repository = ProfileImageRepository.getInstance(this);
    }

    @Override
    public void setContentView(int viewId) {
        // Subclass layouts go into the RootView's content area instead of replacing the window
        // content; mRootView must already exist, so this only works once initRootView has run.
        mRootView.addContentView(viewId);
    }

    private void initRootView() {
        mRootView = new RootView(this);
        // Every activity gets the title bar with a back button by default.
        this.showBackImg();
        // A layout id of 0 means the subclass adds its content later through setContentView.
        if (getRootLayoutId() != 0) {
            mRootView.addContentView(getRootLayoutId());
        }
        // The View overload is not overridden, so this makes the whole RootView the window
        // content.
        super.setContentView(mRootView);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
    }

    protected RootView getRootView() {
        return mRootView;
    }

    /**
     * 实现布局文件的填充
     */
    public abstract int getRootLayoutId();
    /**
     * 实现第一次初始化的数据
     */
    public void initData(){}
    /**
     * 实现数据读取之后，初始化的界面
     */
    public void initView(){
        // The navigation bar color can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.splash_backgroud));
        }
    }
    /**
     * 设置相关的监听
     */
    public void setListener(){};
    /**
     * 界面初始化以及所用显示用的数据设置到界面中
     */
    public void setView(){};

    public View getNoNeetworkView(){
        return mRootView.getTitleBar();
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard using the focused view's window token when leaving; any
        // exception is swallowed.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            try {
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        0);
            } catch (Exception e) {

            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    /***
     * 网络错误后重新加载数据按钮的设置
     */
    public void errorReload(){}

    public void showBackImg() {
        this.mRootView.showTitleBar();
        // Tapping back on the title bar behaves like the system back button.
        this.mRootView.showBackImg(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setActivityTitle(String title) {
        this.mRootView.showTitle(title);
    }

    public void setActivityTitle(int stringId) {
        this.setActivityTitle(this.getResources().getString(stringId));
    }

    public void setRightTxt(String title, View.OnClickListener onClick) {
        this.mRootView.showRightTxt(title, onClick);
    }

    public void setBackTxt(String str) {
        this.mRootView.showBackTxt(str);
    }

    public void setRightImg(int img, View.OnClickListener onClick) {
        this.mRootView.showRightImg(img, onClick);
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    /**
     * If the dialog is already visible only its text changes; otherwise it is shown, a dismiss
     * listener hides the RootView's shaded background, and that background is made visible.
     */
    public void showLoadingDialog(String msg) {
        if (dialogUtil.getAlertDialog() != null && dialogUtil.getAlertDialog().isShowing()) {
            dialogUtil.setMsg(msg);
        } else if (dialogUtil != null) {
            dialogUtil.showLoading(msg);
            dialogUtil.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    BaseActivity.this.mRootView.getShapeBg().setVisibility(View.GONE);
                }
            });
            if (mRootView.getShapeBg() != null)
            {
                mRootView.getShapeBg().setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideLoadDialog() {
        if (dialogUtil != null) {
            dialogUtil.hideLoadDialog();
        }
        // The shaded background is hidden here too, in case the dialog was closed without its
        // dismiss listener firing.
        if (mRootView.getShapeBg() != null)
        {
            mRootView.getShapeBg().setVisibility(View.GONE);
        }
    }

    protected Toast showToast(String message) {
        return  showToast(message, -1);
    }
    /**
     * A gravity of 0 or less, including the default -1, keeps the toast's current gravity; a
     * positive value applies it with zero offsets. One Toast object is reused with a new view each
     * time, and a null or empty message returns null without showing anything.
     */
    protected Toast showToast(String message, int gravity) {
        if (!TextUtils.isEmpty(message)) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TextView view = (TextView) inflater.inflate(R.layout.view_toast,
                    null);
            view.setText(message);
            if (toast == null) {
                toast = new Toast(getApplicationContext());
            }
            if (gravity > 0) {
                toast.setGravity(gravity, 0, 0);
            }
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            if (!TextUtils.isEmpty(message)) {
                toast.show();
            }
        }else return null;
        return toast;
    }

    /**
     * A resId of 0 returns null with no string lookup.
     */
    protected Toast showToast(int resId) {
        if (resId != 0) {
            return showToast(getString(resId));
        }else return null;
    }


    public void startActivity(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the last accepted click are dropped: with clicks at 1000, 1400
        // and 1600 ms, doClick runs at 1000, skips 1400 (400 ms) and runs again at 1600 (600 ms).
        long curentTime = System.currentTimeMillis();
        long timeLeft = curentTime - clickTime;
        if (timeLeft > 500) {
            doClick(v);
            // Only accepted clicks reset the window, so dropped clicks do not extend it.
            clickTime = curentTime;
        }
    }

    /**
     * 将特定方法放到该方法当中，在方法前面判断点击时间，防止重复点击
     * 主要应用于Button点击或TextView点击的情况,若无频繁点击的情况，可不使用
     *
     * @param v
     */
    public void doClick(View v) {

    }


    public void startCamera() {
        // A non-empty current profile id means a profile image is already set, so the user must
        // confirm changing it; the id stays null until ProfileImageRepository.getCurrent has
        // emitted.
        if(!TextUtils.isEmpty(repository.getCurrentProfileId())){
            Logger.logEvent("HOME_ATTEMPT_TO_CHANGE_FACE");
            DialogUtil.showDialog(this, "Are you sure to change your face?", "Change", "Cancel",  new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the tv_sure button continues to the camera dialog; any other view id
                    // does nothing here.
                    if(view.getId() == R.id.tv_sure){
                        Logger.logEvent("HOME_CHANGE_FACE");
                        showFirstCameraDialog();
                    }
                }
            });
        } else {
            Logger.logEvent("CAMERA_FIRST_OPEN");
            showFirstCameraDialog();
        }

    }

    private void showFirstCameraDialog(){
        DialogUtil.showCameraHideDialog(this, new ListViewItemListener() {
            @Override
            public void doPassActionListener(Object obj, int arg0, int arg1, String str) {
                // The listener's arguments are ignored; any callback opens the camera.
                openCamera();
            }
        });
    }

    private void openCamera(){
        PackageManager pm = getPackageManager();
        // Checks this package's camera permission through PackageManager: if it is granted the
        // camera opens directly, otherwise RxPermissions asks for it.
        if (pm.checkPermission(Manifest.permission.CAMERA,
                BuildConfig.APPLICATION_ID) == PackageManager.PERMISSION_GRANTED) {
            this.startActivity(new Intent(this, CameraActivity.class));
        } else {
            new RxPermissions(this)
                    .request(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            // A denial ends the flow without any message.
                            if (granted) {
                                cameraHandler.sendEmptyMessage(0);
                            }
                        }
                    });
        }
    }

    /**
     * Created with no explicit Looper, so it uses the thread that builds the activity; any
     * message, whatever its what value, starts CameraActivity.
     */
    private Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(BaseActivity.this, CameraActivity.class);
            startActivity(intent);
        }
    };

}
