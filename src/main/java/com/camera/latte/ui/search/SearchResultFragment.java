/*
 * Shows paged search results in a two-column staggered grid, and switches to an empty-state view
 * when a response has no results. setSearch stores a keyword and clears the paging cursor.
 * requestDataInternal cancels any pending request and starts a new one with the stored cursor. It
 * hands non-empty responses to a TenorResponseObserver, which fills the adapter and writes back
 * the next cursor. A scroll listener calls requestDataInternal(false) at the bottom of the list,
 * so pages load one after another. Each request's start, success and failure are logged with the
 * keyword, latency or error message.
 */
package com.camera.latte.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.camera.latte.R;
import com.camera.latte.adapter.FameViewAdapter;
import com.camera.latte.network.tenor.TenorClient;
import com.camera.latte.network.tenor.TenorReponse;
import com.camera.latte.ui.ApplySwapListener;
import com.camera.latte.utils.LoadingDialogUtil;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.Logger;
import com.camera.latte.utils.ScreenUtils;
import com.google.common.collect.Lists;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import org.json.JSONObject;

public class SearchResultFragment extends Fragment {
    /**
     * Cursor for the next page, written back by the observer after each successful response;
     * setSearch clears it to null so a new keyword starts without a cursor.
     */
    private String tenorNext = null;
    private String search = null;
    private View rootView;
    private RecyclerView resultView;
    private LinearLayout noResultView;
    private FameViewAdapter fameViewAdapter;
    /**
     * Only the latest search request is kept here; any earlier one is disposed before a new one
     * starts.
     */
    private Disposable disposable;
    private LoadingDialogUtil dialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated layout is cached, so later calls reuse the same views and the adapter
        // already set on them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_search_result, null);
        }
        if (dialog == null) {
            dialog = new LoadingDialogUtil(requireActivity());
        }
        // Must run before requestDataInternal, because a reset request scrolls resultView.
        initViews();
        // The adapter is created only once, and its creation fires the first request for a keyword
        // set earlier through setSearch; with no keyword yet, that request returns at once.
        if (fameViewAdapter == null) {
            fameViewAdapter = new FameViewAdapter(getContext(), Lists.newArrayList(), ScreenUtils.getScreenWidth(getContext()),
                    ApplySwapListener.Source.SEARCH, dialog);
            requestDataInternal(true);
        }
        setViews();
        setListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposeSubscribe();
        // Closes a loading dialog that is still open so it does not stay on screen after the
        // fragment is gone.
        if (dialog.getAlertDialog() != null) {
            dialog.getAlertDialog().dismiss();
        }
    }

    /**
     * Before onCreateView has created the adapter, only the keyword is stored and the first
     * request waits for onCreateView; afterwards the first page is fetched at once with reset
     * true.
     */
    public void setSearch(String search) {
        tenorNext = null;
        this.search = search;
        if (fameViewAdapter != null) {
            requestDataInternal(true);
        }
    }

    /**
     * With reset true, the grid scrolls to the top and the observer is told to override the
     * adapter contents; with false, the next page is requested with tenorNext and appended.
     */
    private void requestDataInternal(boolean reset) {
        if (search == null) {
            return;
        }

        JSONObject obj = new JSONObject();
        Logger.set(obj, "keyword", search);
        Logger.logEvent("SEARCH_EXECUTE_START", obj);

        if (reset) {
            resultView.scrollToPosition(0);
        }
        // A disposed observer gets no callback, so a slow earlier response cannot overwrite the
        // results of a newer request.
        disposeSubscribe();
        // Used for the latency field: a request started at 1000 ms that succeeds at 1350 ms logs a
        // latency of 350.
        final long start = System.currentTimeMillis();
        disposable =  TenorClient.instance().search(search, "en-US", tenorNext)
                .subscribeWith(new DisposableSingleObserver<TenorReponse>() {
                    @Override
                    public void onSuccess(@NonNull TenorReponse tenorReponse) {
                        JSONObject obj = new JSONObject();
                        Logger.set(obj, "keyword", search);
                        long now = System.currentTimeMillis();
                        long latency = now - start;
                        Logger.set(obj, "latency", latency);
                        Logger.logEvent("SEARCH_EXECUTE_SUCCESS", obj);
                        // An empty page, including a later one reached by scrolling, shows the
                        // no-result view in place of the grid.
                        if (tenorReponse.results.isEmpty()) {
                            LogUtil.d("no results");
                            resultView.setVisibility(View.GONE);
                            noResultView.setVisibility(View.VISIBLE);
                        } else {
                            noResultView.setVisibility(View.GONE);
                            resultView.setVisibility(View.VISIBLE);
                            // The observer is invoked directly rather than subscribed; its setter
                            // lambda stores the response's next cursor in tenorNext for the
                            // following scroll request.
                            TenorResponseObserver o = new TenorResponseObserver(fameViewAdapter, reset,
                                    s -> SearchResultFragment.this.tenorNext = s);
                            o.onSuccess(tenorReponse);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        JSONObject obj = new JSONObject();
                        Logger.set(obj, "error", e.getMessage());
                        Logger.logEvent("SEARCH_EXECUTE_FAIL", obj);
                    }
                });
    }

    private void disposeSubscribe() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void initViews() {
        resultView = rootView.findViewById(R.id.result_view);
        noResultView = rootView.findViewById(R.id.no_search_found);
    }

    private void setViews() {
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        resultView.setLayoutManager(layoutManager);
        resultView.setAdapter(fameViewAdapter);
        // With no item animator, no change animations run as pages are added or replaced.
        resultView.setItemAnimator(null);

        // Re-assign spans once scrolling stops with an item at position 1 fully visible
        resultView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Holds one entry per span; either column showing position 1 as its first fully
                // visible item after scrolling stops makes the layout recompute which column each
                // item goes to.
                int[] firstPos = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstPos);
                if ((newState == RecyclerView.SCROLL_STATE_IDLE) && ((firstPos[0] == 1) || firstPos[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }
        });

        // The empty-state view stays hidden until a response arrives with no results.
        noResultView.setVisibility(View.GONE);
    }

    private void setListeners() {
        resultView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom of the list, and also when the
                // content is shorter than the view; each scroll-state change there starts a new
                // page request.
                if (!recyclerView.canScrollVertically(1)) {
                    requestDataInternal(false);
                }
            }
        });
    }
}
