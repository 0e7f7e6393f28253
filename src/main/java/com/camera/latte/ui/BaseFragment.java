/*
 * Base for fragments that wraps each subclass's layout in a RootView with a title bar and builds
 * that wrapper only once per fragment instance. The first onCreateView adds the content and binds
 * ButterKnife fields. It then calls the empty hooks initData, initView, setListener and setView in
 * that order. Later view creations only rebind, because onDestroyView unbinds. Clicks pass through
 * a 500 ms debounce to doClick, and helpers forward title-bar, toast and loading-dialog work to
 * the RootView or a lazily made dialog helper.
 */
package com.camera.latte.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.camera.latte.utils.LoadingDialogUtil;
import com.camera.latte.widget.RootView;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;

    protected RootView mRootView;

    /**
     * Time in ms of the last click that reached doClick; it starts at 0, so the first click always
     * goes through.
     */
    private long clickTime;

    private Unbinder unbind;

    LoadingDialogUtil dialogUtil;
    protected String userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RootView outlives the fragment's view, so the hooks run once per instance; a
        // recreated view reuses the same tree and only needs its bindings restored.
        if (mRootView == null) {
            mRootView = new RootView(getActivity());
            // Content is added to the RootView before binding, so ButterKnife can find the
            // subclass's views inside it.
            View contentView = inflaterContentView(inflater, container, savedInstanceState);
            if (contentView != null) {
                mRootView.addContentView(contentView);
            }
            mContext = getContext();
            unbind = ButterKnife.bind(this, mRootView);
            initData();
            initView();
            setListener();
            setView();
        } else {
            unbind = ButterKnife.bind(this, mRootView);
        }
        // A cached RootView may still sit in its previous container; clearing that container's
        // children detaches it so it can be returned and attached again.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        return mRootView;
    }

    /**
     * Description: 获取RootView
     */

    public RootView getRootView() {
        return mRootView;
    }

    /**
     * 加载视图布局文件
     */
    protected abstract View inflaterContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 初始化view
     */
    public void initView() {

    }
    /**
     * 设置监听
     */
    public void setListener() {

    }

    /**
     * View中设置数据
     */
    public void setView() {

    }

    @Override
    public void onClick(View v) {
        //快速点击
        if (System.currentTimeMillis() - clickTime > 500) {
            doClick(v);
            clickTime = System.currentTimeMillis();
        }
    }

    //点击事件
    public void doClick(View view) {

    }

    protected void errorReload() {

    }

    public void hideBackImg() {
        mRootView.hideBackImg();
    }

    public void showBackImg() {
        mRootView.showBackImg(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    public void showBackImg(View.OnClickListener onClickListener) {
        mRootView.showBackImg(onClickListener);
    }

    public void setTitle(String titleTxt) {
        mRootView.showTitle(titleTxt);
    }

    public void hideTitle() {
        mRootView.hideTitleTv();
    }

    public void setRightTxt(String text, View.OnClickListener onClickListener) {
        mRootView.showRightTxt(text, onClickListener);
    }

    public void setRightImg(int imgId, View.OnClickListener onClickListener) {
        mRootView.showRightImg(imgId, onClickListener);
    }

    public void hideTitleBar() {
        mRootView.hideTitleBar();
    }

    protected Toast showToast(String tip) {
        // Returns null and shows nothing when the tip is null or empty or the fragment has no
        // activity.
        if (!TextUtils.isEmpty(tip) && getActivity() != null && getActivity().getResources() != null) {
            Toast mToast = Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT);
            mToast.show();
            return mToast;
        }
        return null;
    }

    public <T extends View> T getView(ViewGroup view, int id) {
        return (T) view.findViewById(id);
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void showLoadingDialog(String txt) {
        // The dialog helper is created on first use and reused; if its dialog is already showing,
        // only the message changes rather than a second dialog opening.
        if (dialogUtil == null) {
            dialogUtil = new LoadingDialogUtil(getActivity());
        }
        if (dialogUtil.getAlertDialog() != null && dialogUtil.getAlertDialog().isShowing()) {
            dialogUtil.setMsg(txt);
        } else {
            dialogUtil.showLoading(txt);
        }
    }

    public void hideLoadDialog() {
        if (dialogUtil != null) {
            dialogUtil.hideLoadDialog();
        }
        if (mRootView.getShapeBg() != null) {
            mRootView.getShapeBg().setVisibility(View.GONE);
        }
    }

    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        super.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbind != null) {
            unbind.unbind();
        }
    }
}
