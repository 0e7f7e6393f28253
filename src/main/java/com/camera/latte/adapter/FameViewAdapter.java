/*
 * Shows GIF thumbnails in a RecyclerView. Each cell is half of the screen width after margins, and
 * its height follows the GIF's aspect ratio. The caller supplies the backing list, and addMemes
 * and addGifs change it in place, either appending or replacing, then rebind every row. Tapping a
 * cell runs an ApplySwapListener built from that item, the adapter's source and the optional
 * loading dialog.
 */
package com.camera.latte.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.latte.R;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.storage.db.models.Meme;
import com.camera.latte.ui.ApplySwapListener;
import com.camera.latte.utils.DpiHelper;
import com.camera.latte.utils.GlideUtil;
import com.camera.latte.utils.LoadingDialogUtil;

import java.util.List;

public class FameViewAdapter extends RecyclerView.Adapter<FameViewAdapter.ViewHolder> {

    /**
     * The caller's list is held, not copied, so the add methods change the caller's list as well.
     */
    private List<GifInfoBean> gifs;
    private Context context;
    private int screenWidth;
    private ApplySwapListener.Source source;
    private LoadingDialogUtil dialog;

    public FameViewAdapter(Context context, List<GifInfoBean> gifs, int screenWidth, ApplySwapListener.Source source) {
        // Same as the full constructor, with a null loading dialog.
        this(context, gifs, screenWidth, source, null);
    }

    public FameViewAdapter(Context context, List<GifInfoBean> gifs, int screenWidth, ApplySwapListener.Source source, LoadingDialogUtil dialog) {
        this.context = context;
        this.gifs = gifs;
        this.screenWidth = screenWidth;
        this.source = source;
        this.dialog = dialog;
    }

    /**
     * Copies the URL, size and id of each Meme into a new GifInfoBean. clear=true replaces the
     * contents and false appends. An empty newMemes with clear=true empties the grid.
     */
    public void addMemes(List<Meme> newMemes, boolean clear) {
        if (clear) this.gifs.clear();
        for(Meme meme : newMemes) {
            GifInfoBean info = new GifInfoBean();
            info.url = meme.gifUrl;
            info.width = meme.width;
            info.height = meme.height;
            info.memeId = meme.memeId;
            this.gifs.add(info);
        }

        notifyDataSetChanged();
    }

    public void addGifs(List<GifInfoBean> newGifInfoBeans, boolean clear) {
        if (clear) this.gifs.clear();
        this.gifs.addAll(newGifInfoBeans);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FameViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout params from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_fame_detail, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FameViewAdapter.ViewHolder holder, int position) {
        GifInfoBean info = gifs.get(position);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
        // Two columns fill the screen width after 16dp on each side and a 12dp gap. For example,
        // if dip2px(16) is 48 and dip2px(12) is 36 on a 1080px screen, the width is (1080-96-36)/2
        // = 474.
        layoutParams.width = (screenWidth - DpiHelper.dip2px(16) * 2
                - DpiHelper.dip2px(12)) / 2;
        // Multiplying before dividing keeps integer precision. A 400x300 GIF at width 474 gets a
        // height of 474*300/400 = 355.
        layoutParams.height = layoutParams.width * info.height / info.width;
        holder.imageView.setLayoutParams(layoutParams);

        GlideUtil.loadOval(context, holder.imageView, info.url);

        // A new listener is set on every bind, replacing the one from the item this recycled view
        // showed before.
        holder.imageView.setOnClickListener(new ApplySwapListener(context, info, source, dialog));
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }
}
