/*
 * View model for recent searches. It turns stored SearchTag rows into plain keyword strings for
 * the UI. Reads run on the io scheduler and are observed on the main thread. insert and deleteAll
 * go straight to the repository. Unlike the other view models, its constructor is public, but the
 * nested Factory builds it the same way from one shared repository.
 */
package com.camera.latte.ui.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.camera.latte.storage.db.models.SearchTag;
import com.camera.latte.storage.repositories.RecentSearchRepository;
import com.google.common.collect.Lists;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * UI view model for @{@link RecentSearchRepository}. Notifies all subscribed
 * activities/fragments when new values are emitted on the flowables returned by different methods
 * in {@link RecentSearchRepository}.
 */
public class SearchViewModel extends ViewModel {
    private final RecentSearchRepository dataSource;

    public SearchViewModel(RecentSearchRepository dataSource) {
        this.dataSource = dataSource;
    }

    public Flowable<List<String>> getRecentSearchTags() {
        // Each emitted tag list is mapped to a new list of its searchKey values in the same order;
        // an empty tag list maps to an empty string list.
        return dataSource.getRecentSearches()
                .map(tags -> {
                    final List<String> result = Lists.newArrayListWithExpectedSize(tags.size());
                    for (final SearchTag tag: tags) {
                        result.add(tag.searchKey);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Clears every stored search; subscribers to getRecentSearchTags receive the change only if
     * the repository's Flowable emits again.
     */
    public void deleteAll() {
        dataSource.deleteAll();
    }

    /**
     * Forwarded without a scheduler, so the write's thread is whatever the repository chooses.
     */
    public void insert(SearchTag tag) {
        dataSource.insert(tag);
    }



    public static class Factory implements ViewModelProvider.Factory {
        private final RecentSearchRepository dataSource;

        public Factory(RecentSearchRepository dataSource) {
            this.dataSource = dataSource;
        }

        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Accepts SearchViewModel or a supertype such as ViewModel, handing each new instance
            // the same repository; any other class throws IllegalArgumentException.
            if (modelClass.isAssignableFrom(SearchViewModel.class)) {
                //noinspection unchecked
                return (T) new SearchViewModel(dataSource);
            }
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
