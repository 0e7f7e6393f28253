/*
 * Shows a search field that opens SearchActivity, a horizontal row of trending tags, and a
 * two-column staggered grid of trending items fetched page by page from TenorClient. The root view
 * is inflated once and kept, so onViewCreated can run again on the same views, and setViews
 * therefore clears the listeners and decorations left by the earlier pass. requestData starts both
 * the trending-page request and the tags subscription, and stores each page's next cursor in
 * tenorNext so the bottom-of-list scroll listener fetches the following page. All subscriptions
 * share one CompositeDisposable that onDestroy disposes and nulls, and initExtra creates a new one
 * if the fragment is used again.
 */
package com.camera.latte.ui.search;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.camera.latte.R;
import com.camera.latte.adapter.FameViewAdapter;
import com.camera.latte.adapter.SearchTagsAdapter;
import com.camera.latte.network.tenor.TenorClient;
import com.camera.latte.ui.ApplySwapListener;
import com.camera.latte.utils.LoadingDialogUtil;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.NetworkUtils;
import com.camera.latte.utils.ScreenUtils;
import com.google.common.collect.Lists;

import io.reactivex.disposables.CompositeDisposable;

public class SearchFragment extends Fragment {

    @BindView(R.id.search_text)
    EditText searchTextView;
    @BindView(R.id.network_issue)
    LinearLayout networkIssueLayout;
    @BindView(R.id.trending_layout)
    ConstraintLayout trendingLayout;
    @BindView(R.id.tags_view)
    RecyclerView tagsView;
    @BindView(R.id.trending_memes)
    RecyclerView trendingView;
    private View rootView;
    private SearchTagsAdapter adapter;
    private RecyclerView.ItemDecoration decoration;
    private FameViewAdapter fameViewAdapter;
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Paging cursor from the last trending response; null asks for the first page, and onDestroy
     * resets it so a reused fragment starts over.
     */
    private String tenorNext = null;
    private LoadingDialogUtil dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the same root keeps the views, and what setViews attached to them, across view
        // recreations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_search, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        initExtra();

        setViews();
        setListeners();

        // The first load passes true for cache and scroll-driven loads pass false;
        // TenorResponseObserver decides what that flag does.
        requestData(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeSubscribe();
        // The loading dialog is created in initExtra and shared with the grid adapter; it is
        // dismissed here only if it holds an alert dialog.
        if(dialog.getAlertDialog() != null) {
            dialog.getAlertDialog().dismiss();
        }
        if (decoration != null) {
            tagsView.removeItemDecoration(decoration);
        }
        tenorNext = null;
    }

    /**
     * Nulling the field lets initExtra build a fresh container, because a disposed
     * CompositeDisposable immediately disposes anything added to it later.
     */
    private void disposeSubscribe() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Each object is created only when missing, so a second onViewCreated keeps the same dialog
     * and adapters, and after onDestroy it gets a new subscription container.
     */
    private void initExtra() {
        if (dialog == null) {
            dialog = new LoadingDialogUtil(requireActivity());
        }
        if (adapter == null) {
            adapter = new SearchTagsAdapter(getContext());
        }
        if (fameViewAdapter == null) {
            fameViewAdapter = new FameViewAdapter(getContext(), Lists.newArrayList(), ScreenUtils.getScreenWidth(getContext()), ApplySwapListener.Source.SEARCH_TRENDING, dialog);
        }
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
    }

    private void setViews() {
        // Connectivity is checked once per view setup, and the choice between the notice and the
        // trending section holds until the next setup.
        if (NetworkUtils.connectedToInternet(getContext())) {
            networkIssueLayout.setVisibility(View.GONE);
            trendingLayout.setVisibility(View.VISIBLE);
        } else {
            networkIssueLayout.setVisibility(View.VISIBLE);
            trendingLayout.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        tagsView.setAdapter(adapter);
        tagsView.setLayoutManager(layoutManager);

        // A recreated view reuses the root view, so the decoration of the earlier view goes first.
        if (decoration != null) {
            tagsView.removeItemDecoration(decoration);
        }
        decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every tag after the first gets an 8dp left gap converted to pixels, and position
                // 0 stays flush: positions 0, 1 and 2 get 0, 8dp and 8dp.
                int pos = parent.getChildLayoutPosition(view);
                outRect.left = ScreenUtils.dip2px(getActivity(), 8);
                if (pos == 0)
                    outRect.left = 0;
            }
        };
        tagsView.addItemDecoration(decoration);

        // Two vertical columns; item animations are turned off just below.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        trendingView.setLayoutManager(manager);
        trendingView.setAdapter(fameViewAdapter);
        trendingView.setItemAnimator(null);
        // Drops the listeners that an earlier view of the retained root added; both are added again.
        trendingView.clearOnScrollListeners();
        trendingView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Two entries, one per span. When scrolling stops with item 1 as the first fully
                // visible item in either column, the layout is asked to recompute which column
                // each item sits in.
                int[] firstVisible = new int[2];
                manager.findFirstCompletelyVisibleItemPositions(firstVisible);
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (firstVisible[0] == 1 || firstVisible[1] == 1))
                    manager.invalidateSpanAssignments();
            }
        });

    }

    private void setListeners() {
        // Tapping the field starts SearchActivity with no transition animation.
        searchTextView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        });
        // Added after the clear in setViews, so it survives that clear and is not doubled on a
        // reused view.
        trendingView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) false means the bottom is reached, so the next page is
                // requested from tenorNext once the scroll comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    requestData(false);
                }
            }
        });
    }

    private void requestData(boolean cache) {
        LogUtil.d("tenor next debug:" + tenorNext);
        // The locale is fixed; the observer fills the grid adapter and passes back the next cursor
        // through the callback.
        disposable.add(TenorClient.instance().getTrending("en-US", tenorNext)
                .subscribeWith(new TenorResponseObserver(fameViewAdapter, cache, next -> {
                    tenorNext = next;
                })));

        // Trending tags are fetched again on every call, including scroll-driven pages, and each
        // result replaces the adapter's tags.
        disposable.add(TrendingTags.getInstance().getTrendingTags().subscribe(strings -> adapter.setTags(strings)));
    }

}
