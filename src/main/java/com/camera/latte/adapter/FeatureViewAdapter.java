/*
 * Builds the home list: a header row with the profile photo, then feature rows, a category title,
 * and category cells. While loading is true there are exactly three rows: the header and two
 * placeholders. Otherwise, with n features, position 0 is the header, 1..n are features, n+1 is
 * the category title, and the rest are categories. Each feature row finds its GIF by scanning
 * every category's gifs for a matching gif_id. The bound header holder is cached so setHeaderImg
 * can draw the profile photo into it. A header tap starts the camera, a feature tap runs
 * ApplySwapListener, and a category tap logs an event and opens CategoryActivity.
 */
package com.camera.latte.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.latte.R;
import com.camera.latte.bean.CategoryBean;
import com.camera.latte.bean.FeatureBean;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.ui.ApplySwapListener;
import com.camera.latte.ui.CategoryActivity;
import com.camera.latte.ui.MainActivity;
import com.camera.latte.utils.DpiHelper;
import com.camera.latte.utils.GlideUtil;
import com.camera.latte.utils.IntentConfig;
import com.camera.latte.utils.LogUtil;
import com.camera.latte.utils.Logger;
import com.camera.latte.utils.ScreenUtils;

import java.util.List;

import org.json.JSONObject;

public class FeatureViewAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //区分是那个视图

    public enum ItemType {
        FEATURE,
        CATEGORY,
        FEATURE_TITLE,
        CATEGORY_TITLE,
        PLACEHODLER,
    }

    private Context context;
    private MainActivity activity;
    private List<FeatureBean> features;
    private List<CategoryBean> categories;
    /**
     * The header holder most recently bound; it stays null until the first bind of position 0 and
     * is read by setHeaderImg.
     */
    private FeatureTitleViewHolder featureTitleViewHolder;
    String profileUrl;
    /**
     * Starts true, so the first layout shows placeholders until setLoading(false) is called.
     */
    boolean loading;

    public FeatureViewAdapter(Context context, List<FeatureBean> featureList, List<CategoryBean> categoryList,
                              MainActivity activity) {
        this.context = context;
        this.features = featureList;
        this.categories = categoryList;
        this.activity = activity;
        this.featureTitleViewHolder = null;
        this.loading = true;
    }

    /**
     * Rebinds every row, so the header and each feature row's small head image load the new URL.
     */
    public void setProfileUrl(String url) {
        profileUrl = url;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the row count and types change on screen only after the
     * caller triggers a refresh.
     */
    public void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * For example, with 3 features and 5 categories: 0 is the header, 1-3 are features, 4 is the
     * category title and 5-9 are categories, for 10 rows in getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        // loading状态时，展示等待画面
        if (this.loading) {
            if (position == 0) {
                return FeatureViewAdapter.ItemType.FEATURE_TITLE.ordinal();
            }
            return FeatureViewAdapter.ItemType.PLACEHODLER.ordinal();
        }

        // 列表展示数据
        if (position == 0) {
            return FeatureViewAdapter.ItemType.FEATURE_TITLE.ordinal();
        } else if (position < features.size() + 1) {
            return FeatureViewAdapter.ItemType.FEATURE.ordinal();
        } else if (position == features.size() + 1) {
            return FeatureViewAdapter.ItemType.CATEGORY_TITLE.ordinal();
        } else {
            return FeatureViewAdapter.ItemType.CATEGORY.ordinal();
        }
    }

    public class FeatureTitleViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final TextView titleView;
        public final ImageView imgHeader;
        public final ImageView imgChange;

        public FeatureTitleViewHolder(View view) {
            super(view);
            this.container = view;
            this.titleView = (TextView)container.findViewById(R.id.feature_title);
            this.imgHeader = (ImageView) container.findViewById(R.id.img_header);
            this.imgChange = (ImageView) container.findViewById(R.id.img_change);
        }
    }

    public class CategoryTitleViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final TextView titleView;

        public CategoryTitleViewHolder(View view) {
            super(view);
            this.container = view;
            this.titleView = (TextView)container.findViewById(R.id.category_title);
        }
    }

    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView viewNoView;
        public final ImageView headerImgView;
        public final LinearLayout makeMemeBtn;

        public FeatureViewHolder(View view) {
            super(view);
            this.container = view;
            this.imageView = (ImageView) view.findViewById(R.id.feature_img);
            this.titleView = (TextView) view.findViewById(R.id.feature_title);
            this.viewNoView = (TextView) view.findViewById(R.id.feature_views);
            this.headerImgView = (ImageView) view.findViewById(R.id.feature_head_img);
            this.makeMemeBtn = (LinearLayout) view.findViewById(R.id.make_meme_btn);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final ImageView categoryImg;
        public final TextView categoryTitle;

        public CategoryViewHolder(View view) {
            super(view);
            this.container = view;
            this.categoryImg = (ImageView)view.findViewById(R.id.category_img);
            this.categoryTitle = (TextView)view.findViewById(R.id.category_title);
        }
    }

    public class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public final View container;

        public PlaceholderViewHolder(View view) {
            super(view);
            this.container = view;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view;

        // 判断ViewHolder类型，创建相应的viewHolder
        // 特色视频列表头
        if (viewType == FeatureViewAdapter.ItemType.FEATURE_TITLE.ordinal()) {
            view = inflater.inflate(R.layout.feature_title_layout, parent, false);
            return new FeatureViewAdapter.FeatureTitleViewHolder(view);
        }
        // 特色视频列表元素
        else if (viewType == FeatureViewAdapter.ItemType.FEATURE.ordinal()) {
            view = inflater.inflate(R.layout.feature_layout, parent, false);
            return new FeatureViewAdapter.FeatureViewHolder(view);
        }
        // 分类列表头
        else if (viewType == FeatureViewAdapter.ItemType.CATEGORY_TITLE.ordinal()) {
            view = inflater.inflate(R.layout.category_title_layout, parent, false);
            return new FeatureViewAdapter.CategoryTitleViewHolder(view);
        }
        // 分类列表元素
        else if (viewType == FeatureViewAdapter.ItemType.CATEGORY.ordinal()) {
            view = inflater.inflate(R.layout.category_layout, parent, false);
            return new FeatureViewAdapter.CategoryViewHolder(view);
        }
        // 占位页面（loading状态下使用）
        else if (viewType == FeatureViewAdapter.ItemType.PLACEHODLER.ordinal()) {
            view = inflater.inflate(R.layout.placeholder_layout, parent, false);
            return new FeatureViewAdapter.PlaceholderViewHolder(view);
        } else {
            // getItemViewType only returns the five ItemType ordinals handled above.
            LogUtil.e("Unknown view type");
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Turns the view type int back into the enum so the right binder and cast are chosen.
        FeatureViewAdapter.ItemType itemType = FeatureViewAdapter.ItemType.values()[getItemViewType(position)];

        // itemType为FEATURE，渲染特效视频列表
        if (itemType == FeatureViewAdapter.ItemType.FEATURE_TITLE) {
            setFeatureTitleView((FeatureViewAdapter.FeatureTitleViewHolder)holder);
        } else if (itemType == FeatureViewAdapter.ItemType.FEATURE) {
            // Minus one because the header occupies position 0, so position 1 binds features[0].
            setFeatureView((FeatureViewAdapter.FeatureViewHolder)holder, position - 1);
        }

        // itemType为CATEGORY，渲染分类列表
        if (itemType == FeatureViewAdapter.ItemType.CATEGORY) {
            // Skips the header, the features and the category title. With 3 features, position 5
            // binds categories[0].
            setCategoryView((FeatureViewAdapter.CategoryViewHolder)holder, position - 2 - features.size());
        }

        // loading状态下，渲染占位画面
        if (itemType == FeatureViewAdapter.ItemType.PLACEHODLER) {
            setLoadingFeatureView((FeatureViewAdapter.PlaceholderViewHolder)holder, position);
        }
    }

    // 设置特效视频列表头
    private void setFeatureTitleView(FeatureViewAdapter.FeatureTitleViewHolder viewHolder) {
        // 设置featureTitleViewHolder
        this.featureTitleViewHolder = viewHolder;

        // 设置头像
        this.setHeaderImg();

        // 设置拍照监听器
        viewHolder.imgHeader.setOnClickListener(
            view -> activity.startCamera()
        );
    }

    // 设置特效视频列表头头像
    public void setHeaderImg() {
        // Does nothing until a header has been bound and a URL set. Whichever arrives first, the
        // later of setProfileUrl's rebind or the header bind draws the image.
        if (this.featureTitleViewHolder != null && this.profileUrl != null) {
            GlideUtil.loadUrlCircle(this.activity, this.featureTitleViewHolder.imgHeader, this.profileUrl);
        }
    }

    // 设置特效视频的占位图片
    private void setLoadingFeatureView(FeatureViewAdapter.PlaceholderViewHolder viewHolder, final int position) {
        // The cast assumes the list uses a GridLayoutManager. Each placeholder spans the screen
        // width minus 14dp per side, and its height is half of the screen height minus 150dp.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) viewHolder.container.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this.context) - DpiHelper.dip2px(14) * 2;
        layoutParams.height = (ScreenUtils.getScreenHeight(this.context) - DpiHelper.dip2px(150)) / 2;
        viewHolder.container.setLayoutParams(layoutParams);
    }

    // 设置特效视频的元素
    private void setFeatureView(FeatureViewAdapter.FeatureViewHolder viewHolder, final int position) {
        // The feature index is already offset for the header. The nested loop below checks every
        // gif, so if an id occurs in several categories the last match is used.
        FeatureBean feature = this.features.get(position);
        String id = feature.gif_id;
        GifInfoBean gif = null;
        for (CategoryBean category : this.categories) {
            for (GifInfoBean g : category.gifs) {
                if (g.gif_id.equals(id)) {
                    gif = g;
                }
            }
        }

        // With no match the method returns before setting the image, text or click listener.
        if (gif == null) {
            LogUtil.d("debug: gif not found");
            return;
        }

        // 设置动画展示界面
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context) - DpiHelper.dip2px(14) * 2;
        // Keeps the GIF's aspect ratio at the full row width; a 400x200 GIF at width 1000 gets a
        // height of 500.
        layoutParams.height = layoutParams.width * gif.height / gif.width;
        viewHolder.imageView.setLayoutParams(layoutParams);
        GlideUtil.loadOval(context, viewHolder.imageView, gif.url);

        // 设置title
        ConstraintLayout.LayoutParams titleViewLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.titleView.getLayoutParams();
        // The title and view count get their margins, wrap width and transparent background again
        // on every bind.
        titleViewLayoutParams.leftMargin = DpiHelper.dip2px(5);
        titleViewLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        viewHolder.titleView.setLayoutParams(titleViewLayoutParams);
        viewHolder.titleView.setText(feature.title);
        viewHolder.titleView.setBackgroundColor(Color.TRANSPARENT);

        // 设置views
        ConstraintLayout.LayoutParams viewLayoutParams = (ConstraintLayout.LayoutParams) viewHolder.viewNoView.getLayoutParams();
        viewLayoutParams.rightMargin = DpiHelper.dip2px(3);
        viewLayoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        viewHolder.viewNoView.setLayoutParams(viewLayoutParams);
        viewHolder.viewNoView.setText(formatView(feature.views));
        viewHolder.viewNoView.setBackgroundColor(Color.TRANSPARENT);

        // 设置点击事件
        viewHolder.container.setOnClickListener(
                new ApplySwapListener(this.context, gif, ApplySwapListener.Source.FEATURE)
        );

        // 设置头像
        setFeatureViewHead(viewHolder);
    }

    // 设置头像
    private void setFeatureViewHead(FeatureViewAdapter.FeatureViewHolder viewHolder) {
        // The small head image loads only once a profile URL has been set.
        if (this.profileUrl != null) {
            GlideUtil.loadUrlCircle(this.activity, viewHolder.headerImgView, this.profileUrl);
        }
    }

    /**
     * Integer division rounds down to whole thousands: 2500 gives "2k Fames" and 999 gives "0k
     * Fames".
     */
    private String formatView(int view) {
        return String.format("%sk Fames", view / 1000);
    }

    // 设置类别图片和标题
    private void setCategoryView(FeatureViewAdapter.CategoryViewHolder viewHolder, final int position) {
        // 设置图片样式
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.categoryImg.getLayoutParams();
        // Same two-column width as the feature grid. The height is 5/8 of it, so a width of 474
        // gives 296.
        layoutParams.width = (ScreenUtils.getScreenWidth(this.context) - DpiHelper.dip2px(16) * 2
                - DpiHelper.dip2px(12)) / 2;
        layoutParams.height = layoutParams.width * 5 / 8;
        // Even indexes form the left column with a 6dp right margin, and odd indexes the right
        // column with a 6dp left margin, giving the 12dp gap subtracted from the width above.
        if (position % 2 == 0) {
            layoutParams.setMargins(0, DpiHelper.dip2px(8), DpiHelper.dip2px(6), 0);
        } else {
            layoutParams.setMargins(DpiHelper.dip2px(6), DpiHelper.dip2px(8), 0, 0);
        }
        // Adds 82dp under the last row. With 5 categories (5-1)/2 = 2, so only index 4 gets it.
        // With 6 categories, indexes 4 and 5 both do.
        if (position / 2 == (categories.size() - 1) / 2) {
            layoutParams.bottomMargin = DpiHelper.dip2px(82);
        }

        // 设置图片
        final CategoryBean category = this.categories.get(position);
        GlideUtil.loadOval(this.context, viewHolder.categoryImg, category.overview_url);

        // 设置标题
        viewHolder.categoryTitle.setText(category.category_id);
        viewHolder.categoryImg.setLayoutParams(layoutParams);

        // 设置点击事件
        viewHolder.categoryImg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The event is logged before navigating. The category travels to
                        // CategoryActivity as a Serializable under IntentConfig.INTENT_CATEGORY.
                        logEvent(category);
                        Intent intent = new Intent(context, CategoryActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(IntentConfig.INTENT_CATEGORY, category);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }
        );
    }

    // log监听数据
    private void logEvent(final CategoryBean category) {
        // Sends the tapped category's id as the "category" field of a HOME_CATEGORY_CLICK event.
        JSONObject object = new JSONObject();
        Logger.set(object, "category", category.category_id);
        Logger.logEvent("HOME_CATEGORY_CLICK", object);
    }

    @Override
    public int getItemCount() {
        // In the loading state there is one header and two placeholders, whatever the lists hold.
        if (this.loading) {
            return 3;
        }
        return this.features.size() + 2 + this.categories.size();
    }
}
