/*
 * Binds Image items to a single-image cell layout through BaseQuickAdapter, which calls convert
 * for each cell it shows. Files that exist load through Glide with an error drawable as
 * placeholder and on failure.
 */
package me.nereo.multi_image_selector.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.List;

import me.nereo.multi_image_selector.R;
import me.nereo.multi_image_selector.bean.Image;

/**
 * @desc  图片资源并且展示的adapter
 */
public class ImageRvAdapter extends BaseQuickAdapter<Image, BaseViewHolder> {

    /**
     * The cell layout is fixed here, and the list is handed to the base adapter as the data it
     * binds.
     */
    public ImageRvAdapter(List<Image> data) {
        super(R.layout.mis_list_item_image, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Image item) {
        // A missing file gets the error drawable set directly, after clearing any pending Glide
        // request of the recycled cell.
        ImageView img = helper.getView(R.id.image);
        // Only the path's existence is checked, so a file that exists but cannot be decoded falls
        // to Glide's error drawable.
        File mImgFile = new File(item.path);
        if (mImgFile.exists()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.mis_default_error)
                    .error(R.drawable.mis_default_error);
            Glide.with(mContext).load(mImgFile).apply(options).into(img);
        } else {
            Glide.with(mContext).clear(img);
            img.setImageResource(R.drawable.mis_default_error);
        }
    }
}
