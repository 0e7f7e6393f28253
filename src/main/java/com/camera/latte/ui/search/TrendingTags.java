/*
 * Holds the current trending tag list for the whole process and lets subscribers receive it now
 * and again each time it is replaced. setTrendingTags copies the given tags into one held list and
 * pushes that list through a PublishSubject. getTrendingTags wraps the subject in a Flowable that
 * first emits the current list.
 */
package com.camera.latte.ui.search;

import androidx.annotation.NonNull;

import com.google.common.collect.Lists;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class TrendingTags {
    /**
     * volatile is required by the double-checked locking in getInstance.
     */
    private static volatile TrendingTags INSTANCE = null;
    private PublishSubject<List<String>> tagGenerater;
    @NonNull
    private List<String> trendingTags;

    public static TrendingTags getInstance() {
        if (INSTANCE == null) {
            synchronized (TrendingTags.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TrendingTags();
                }
            }
        }
        return INSTANCE;
    }

    private TrendingTags() {
        trendingTags = Lists.newArrayList();
        tagGenerater = PublishSubject.create();
    }

    public void setTrendingTags(List<String> trendingTags) {
        this.trendingTags.clear();
        this.trendingTags.addAll(trendingTags);
        // The same list instance is emitted every time, so a subscriber holding it sees the
        // contents change on later updates.
        tagGenerater.onNext(this.trendingTags);
    }

    public Flowable<List<String>> getTrendingTags() {
        return Flowable.create(emitter -> {
            // The subject is subscribed before the current list is emitted, so an update between
            // the two steps is not lost; LATEST keeps only the newest list for a slow consumer,
            // and cancelling disposes the subject subscription.
            final Disposable subscribe = tagGenerater.subscribe(
                    emitter::onNext
            );
            emitter.onNext(trendingTags);

            emitter.setCancellable(subscribe::dispose);
        }, BackpressureStrategy.LATEST);
    }
}
