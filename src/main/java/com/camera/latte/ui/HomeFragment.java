/*
 * Home tab that shows featured items and categories in one RecyclerView, filled by a single
 * network request. initData creates both lists, an adapter built on them, and an activity-scoped
 * profile image view model. setView then configures the grid, listens for profile image changes
 * and starts the request. On success both lists are replaced and the adapter refreshed; on failure
 * a dialog reports the error. Every subscription goes into one CompositeDisposable, which is
 * disposed in onDestroy.
 */
package com.camera.latte.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.camera.latte.R;
import com.camera.latte.adapter.FeatureViewAdapter;
import com.camera.latte.bean.CategoryBean;
import com.camera.latte.bean.FeatureBean;
import com.camera.latte.bean.ResponseBean;
import com.camera.latte.http.API;
import com.camera.latte.http.DefaultObservers;
import com.camera.latte.network.BaseResponse;
import com.camera.latte.network.RetrofitUtil;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.ui.search.TrendingTags;
import com.camera.latte.ui.viewmodels.ProfileImageViewModel;
import com.camera.latte.utils.DialogUtil;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.Logger;
import com.google.common.collect.Lists;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    protected ViewGroup mRootViewGroup;
    @BindView(R.id.feature_category_view)
    RecyclerView featureCategoryView;

    private List<CategoryBean> categories;
    private List<FeatureBean> features;

    private FeatureViewAdapter featureCategoryAdaptor;

    private MainActivity activity;

    ProfileImageViewModel profileImageViewModel;

    CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected View inflaterContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // BaseFragment creates the RootView before calling this method, so mRootView is already
        // set when its title bar is hidden.
        if (mRootViewGroup == null) {
            mRootViewGroup = (ViewGroup) inflater.inflate(R.layout.fg_home, null);
        }
        mRootView.hideTitleBar();
        return mRootViewGroup;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void initData() {
        super.initData();
        activity = (MainActivity) getActivity();
        categories = Lists.newArrayList();
        features = Lists.newArrayList();
        featureCategoryAdaptor = new FeatureViewAdapter(getContext(), features, categories, activity);
        ProfileImageRepository repository = ProfileImageRepository.getInstance(requireActivity());
        // Scoped to the activity rather than this fragment, so other fragments of the same
        // activity that request this view model get the same instance.
        profileImageViewModel = new ViewModelProvider(requireActivity(), new ProfileImageViewModel.Factory(repository)).get(ProfileImageViewModel.class);
    }

    @Override
    public void setView() {
        super.setView();
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first features.size() + 2 positions span both columns and the rest take one
                // each; with 3 features, positions 0 to 4 are full width and positions from 5 on
                // sit two per row.
                if (position < features.size() + 2) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        featureCategoryView.setAdapter(featureCategoryAdaptor);
        featureCategoryView.setItemAnimator(null);
        featureCategoryView.setLayoutManager(layoutManager);
        // Each emitted profile image pushes its url into the adapter.
        disposable.add(profileImageViewModel.getCurrentProfileImage().subscribe(image -> featureCategoryAdaptor.setProfileUrl(image.url)));
        requestData();
    }

    @Override
    public void doClick(View view) {
        super.doClick(view);
    }

    private void requestData() {
        // Captured before the request so both callbacks can log its latency in ms.
        long startMs = System.currentTimeMillis();
        Logger.logEvent("HOME_REQUEST_START");
        // doOnSubscribe puts the request's Disposable in the composite, so onDestroy cancels it if
        // it is still pending.
        RetrofitUtil.hull(RetrofitUtil.createService(API.class).requestAllGifs())
                .doOnSubscribe(disposable::add)
                .subscribe(new DefaultObservers<BaseResponse<ResponseBean>>() {

            @Override
            public void onResponse(BaseResponse<ResponseBean> data) {
                JSONObject extendObject = new JSONObject();
                Logger.set(extendObject, "latency", System.currentTimeMillis() - startMs);
                Logger.logEvent("HOME_REQUEST_SUCCESS", extendObject);
                // The lists are refilled in place because the adapter was built on these same list
                // objects; notifyDataSetChanged then redraws every row.
                categories.clear();
                features.clear();
                categories.addAll(data.data.categories);
                features.addAll(data.data.feature);
                featureCategoryAdaptor.setLoading(false);
                featureCategoryAdaptor.notifyDataSetChanged();
                // Trending tags from the same response go to the TrendingTags singleton.
                TrendingTags.getInstance().setTrendingTags(data.data.trendings);
            }

            @Override
            public int onFailure(String code, String msg) {
                JSONObject extendObject = new JSONObject();
                Logger.set(extendObject, "latency", System.currentTimeMillis() - startMs);
                Logger.set(extendObject, "msg", msg);
                Logger.set(extendObject, "code", code);
                Logger.logEvent("HOME_REQUEST_FAIL", extendObject);
                LogUtil.d("message debug:" + code + "," + msg);
                // Code "500" selects the internal error text and any other code the generic
                // network error; that text is shown in a dialog whose button callback is empty and
                // is passed to the superclass in place of the server message.
                String errorMsg = code.equals("500") ? getString(R.string.internal_network_error) : getString(R.string.network_error);
                DialogUtil.showDialog(getContext(), errorMsg, getString(R.string.ok), (v) -> {
                });
                return super.onFailure(code, errorMsg);
            }
        });
    }
}
