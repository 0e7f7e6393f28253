/*
 * Converts a search response into GifInfoBean entries, adds them to a FameViewAdapter, and reports
 * the response's next-page cursor through a callback. A response whose code is not 0 is ignored,
 * leaving both the adapter and the cursor unchanged. The override flag is passed straight to
 * addGifs.
 */
package com.camera.latte.ui.search;

import androidx.annotation.NonNull;

import com.camera.latte.adapter.FameViewAdapter;
import com.camera.latte.bean.GifInfoBean;
import com.camera.latte.network.tenor.TenorGif;
import com.camera.latte.network.tenor.TenorReponse;
import com.google.common.collect.Lists;

import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class TenorResponseObserver extends DisposableSingleObserver<TenorReponse> {
    private FameViewAdapter adapter;
    private boolean override;
    private StringConsumer nextSetter;

    public TenorResponseObserver(FameViewAdapter adapter, boolean override, StringConsumer nextSetter) {
        this.adapter = adapter;
        this.override = override;
        this.nextSetter = nextSetter;
    }

    @Override
    public void onSuccess(@NonNull TenorReponse tenorReponse) {
        if (tenorReponse.code == 0) {
            // The cursor is reported before the adapter is updated.
            nextSetter.execute(tenorReponse.next);
            final List<GifInfoBean> gifs = Lists.newArrayListWithExpectedSize(tenorReponse.results.size());
            for (final TenorGif tenor : tenorReponse.results) {
                final GifInfoBean gif = new GifInfoBean();
                // Only the first media entry of each result is read: "tinygif" gives the preview
                // URL and size, with dims[0] as width and dims[1] as height, while "gif" gives the
                // download URL.
                gif.url = tenor.media.get(0).get("tinygif").url;
                gif.downloadUrl = tenor.media.get(0).get("gif").url;
                gif.width = tenor.media.get(0).get("tinygif").dims.get(0).intValue();
                gif.height = tenor.media.get(0).get("tinygif").dims.get(1).intValue();
                gifs.add(gif);
            }
            adapter.addGifs(gifs, override);
        }
    }

    /**
     * SearchResultFragment calls onSuccess directly and handles request errors itself.
     */
    @Override
    public void onError(@NonNull Throwable e) {
    }

    public interface StringConsumer {
        void execute(String next);
    }
}
