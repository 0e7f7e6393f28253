/*
 * Shows one category's items in a two-column staggered grid. onCreate reads the CategoryBean
 * passed in the intent, shows its category_id as the back text and adds its gifs to the list that
 * initData gave the adapter.
 */
package com.camera.latte.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.camera.latte.R;
import com.camera.latte.adapter.FameViewAdapter;
import com.camera.latte.bean.CategoryBean;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.utils.IntentConfig;
import com.camera.latte.utils.ScreenUtils;
import com.google.common.collect.Lists;

import java.util.List;

public class CategoryActivity extends BaseActivity {
    @BindView(R.id.fameview)
    RecyclerView faceView;

    private List<GifInfoBean> fames = Lists.newArrayList();

    private FameViewAdapter fameAdapter;

    @Override
    public void initData() {
        super.initData();
        fameAdapter = new FameViewAdapter(this, fames, ScreenUtils.getScreenWidth(this), ApplySwapListener.Source.CATEGORY);
    }

    @Override
    public void setView() {
        super.setView();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        faceView.setLayoutManager(layoutManager);
        faceView.setAdapter(fameAdapter);
        // No item animator, so data changes redraw without animation.
        faceView.setItemAnimator(null);
        faceView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The array length matches the span count of 2; each slot receives the first fully
                // visible position in that column.
                int[] firstVisibleItems = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItems);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with position 1 at the top of either column, spans are
                    // reassigned so the staggered grid lays its items out afresh instead of
                    // keeping their earlier column placement.
                    if (firstVisibleItems[0] == 1 || firstVisibleItems[1] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CategoryBean categoryBean = (CategoryBean) getIntent().getSerializableExtra(IntentConfig.INTENT_CATEGORY);
        getRootView().showBackTxt(categoryBean.category_id);
        fames.addAll(categoryBean.gifs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_category;
    }
}
