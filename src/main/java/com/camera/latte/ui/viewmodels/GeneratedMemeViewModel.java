/*
 * ViewModel over GeneratedMemeRepository. Its queries run on the io scheduler and deliver results
 * on the Android main thread. insert and delete are forwarded unchanged. The constructor is
 * private, so instances come from the nested Factory.
 */
package com.camera.latte.ui.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.camera.latte.storage.db.models.Meme;
import com.camera.latte.storage.repositories.GeneratedMemeRepository;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GeneratedMemeViewModel extends ViewModel {
    private GeneratedMemeRepository repository;

    private GeneratedMemeViewModel(GeneratedMemeRepository repository) {
        this.repository = repository;
    }

    /**
     * Maybe semantics: completes with no value when no meme matches both the source and the
     * profile.
     */
    public Maybe<Meme> getMemeBySourceAndProfile(String source, String profile) {
        return this.repository.getBySourceAndProfile(source, profile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the full meme list, and again whenever the repository's Flowable emits.
     */
    public Flowable<List<Meme>> getMemes() {
        return repository.getAll().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No scheduler is applied here, so the write runs on whatever thread the repository uses.
     */
    public void insert(Meme meme) {
        repository.insert(meme);
    }

    public void delete(String id) {
        repository.delete(id);
    }

    /**
     * Creates {@link ViewModel} for {@link GeneratedMemeRepository}.
     */
    public static class Factory implements ViewModelProvider.Factory {
        /**
         * Every view model this factory creates shares this one repository.
         */
        private GeneratedMemeRepository repository;

        public Factory(GeneratedMemeRepository repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Accepts GeneratedMemeViewModel or any supertype of it, such as ViewModel.class; any
            // other class throws IllegalArgumentException.
            if (modelClass.isAssignableFrom(GeneratedMemeViewModel.class)) {
                //noinspection unchecked
                return (T) new GeneratedMemeViewModel(repository);
            }
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
    }
}
