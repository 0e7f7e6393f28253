/*
 * Shows the profile screen: a circular header with the current profile picture and a two-column
 * staggered grid of stored memes, with an empty-state layout when the list is empty. initData
 * builds the adapter and both view models, and setView depends on these, so it must run after
 * initData. setView subscribes to the meme list and the current profile image, and both
 * subscriptions share one CompositeDisposable that onDestroy disposes. Tapping the header asks the
 * host MainActivity to start the camera.
 */
package com.camera.latte.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.camera.latte.R;
import com.camera.latte.adapter.FameViewAdapter;
import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.repositories.GeneratedMemeRepository;
import com.camera.latte.storage.repositories.ProfileImageRepository;
import com.camera.latte.ui.viewmodels.GeneratedMemeViewModel;
import com.camera.latte.ui.viewmodels.ProfileImageViewModel;
import com.camera.latte.utils.GlideUtil;
import com.camera.latte.utils.ScreenUtils;
import com.google.common.collect.Lists;

import io.reactivex.disposables.CompositeDisposable;

public class MineFragment extends BaseFragment {

    @BindView(R.id.img_header)
    ImageView imgHeader;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.img_change)
    ImageView imgChange;
    @BindView(R.id.feature_title)
    TextView titleView;
    /**
     * Created empty in initData and filled by the meme subscription in setView.
     */
    private FameViewAdapter mAdapter;
    /**
     * Cached root so that a later call to inflaterContentView returns the same view tree instead
     * of inflating a new one.
     */
    protected ViewGroup mRootViewGroup;
    /**
     * Host activity, cast in initData; a host that is not a MainActivity makes that cast throw
     * ClassCastException.
     */
    private MainActivity activity;
    ProfileImageViewModel profileImageViewModel;
    GeneratedMemeViewModel memeViewModel;

    /**
     * Holds both view-model subscriptions made in setView, so a single dispose in onDestroy ends
     * them together.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected View inflaterContentView(LayoutInflater inflater, ViewGroup rootViewGroup, Bundle savedInstanceState) {
        // Inflates only on the first call, with no parent, so the view is not attached here and
        // the caller places it.
        if (mRootViewGroup == null) {
            mRootViewGroup = (ViewGroup) inflater.inflate(R.layout.fg_mine, null);
        }
        // The title bar is hidden every time the content view is requested, including when the
        // cached view is reused.
        mRootView.hideTitleBar();

        return mRootViewGroup;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Replaces the container only when it is null; an existing container is kept as is.
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops further meme and profile-image emissions from reaching views of this
        // fragment.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void initData() {
        super.initData();
        activity = (MainActivity) getActivity();
        // Starts with an empty list and receives the screen width of the host activity.
        mAdapter = new FameViewAdapter(getContext(), Lists.newArrayList(), ScreenUtils.getScreenWidth(getActivity()), ApplySwapListener.Source.PROFILE);

        GeneratedMemeRepository memeRepo = new GeneratedMemeRepository(
                AppDatabase.getInstance(requireActivity()).generatedMemeDao());
        // Scoped to the activity, so other fragments of the same activity that ask for this class
        // get the same instance; the factory is used only when none exists yet.
        memeViewModel = new ViewModelProvider(requireActivity(),
                new GeneratedMemeViewModel.Factory(memeRepo)).get(GeneratedMemeViewModel.class);

        ProfileImageRepository imageRepo = ProfileImageRepository.getInstance(requireActivity());
        profileImageViewModel = new ViewModelProvider(requireActivity(),
                new ProfileImageViewModel.Factory(imageRepo)).get(ProfileImageViewModel.class);


    }

    @Override
    public void setListener() {
        super.setListener();
        // The fragment itself is the click listener, and doClick reacts to the header id.
        imgHeader.setOnClickListener(this);
    }

    @Override
    public void setView() {
        super.setView();

        titleView.setText(getText(R.string.mine_title));

        // Two spans laid out vertically, which is why the scroll check below reads a two-element
        // position array.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(mAdapter);
        // With no item animator, updates from addMemes appear without change animations.
        recyclerview.setItemAnimator(null);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Holds the first completely visible position for each of the two columns.
                int[] firstItems = new int[2];
                firstItems = layoutManager.findFirstCompletelyVisibleItemPositions(firstItems);
                // Only when scrolling has settled: if either column's first fully visible item is
                // position 1, invalidateSpanAssignments makes the layout reassign items to
                // columns, which closes gaps left near the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstItems[0] == 1 || firstItems[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });

        // Each emission toggles the empty layout (shown for a size of 0, hidden otherwise) and
        // then passes the whole list to the adapter.
        disposable.add(memeViewModel.getMemes().subscribe(memes -> {
            if (memes.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                llEmpty.setVisibility(View.GONE);
            }

            mAdapter.addMemes(memes, true);
        }));

        disposable.add(profileImageViewModel.getCurrentProfileImage().subscribe(profileImage -> {
            // Each new current profile image reloads its url into the header, cropped to a circle.
            GlideUtil.loadUrlCircle(activity, imgHeader, profileImage.url);
        }));
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        // Only the header id is handled; any other view does nothing here beyond the base
        // handling.
        if (v.getId() == R.id.img_header) {
            activity.startCamera();
        }
    }

}
