/*
 * Wraps ProfileImageRepository for the UI. Reads are moved onto the io scheduler and observed on
 * the main thread, while writes are passed straight through. Because the constructor is private,
 * the nested Factory is the only way to obtain an instance.
 */
package com.camera.latte.ui.viewmodels;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.camera.latte.storage.db.models.ProfileImage;
import com.camera.latte.storage.repositories.ProfileImageRepository;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * UI view model for @{@link ProfileImageRepository}. Notifies all subscribed
 * activities/fragments when new values are emitted on the flowables returned by different methods
 * in {@link ProfileImageRepository}.
 */
public class ProfileImageViewModel extends ViewModel {
    private ProfileImageRepository repository;

    private ProfileImageViewModel(ProfileImageRepository repository) {
        this.repository = repository;
    }

    /**
     * Emits the current profile image each time the repository's getCurrent Flowable emits, with
     * each emission delivered on the main thread.
     */
    public Flowable<ProfileImage> getCurrentProfileImage() {
        return this.repository.getCurrent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwarded with no scheduler, so threading depends on the repository.
     */
    public void insert(ProfileImage image) {
        this.repository.insert(image);
    }

    /**
     * The image is identified only by its path.
     */
    public void deleteImage(String path) {
        this.repository.deleteImage(path);
    }

    /**
     * Creates {@link ViewModel} for {@link ProfileImageRepository}.
     */
    public static class Factory implements ViewModelProvider.Factory {
        private ProfileImageRepository repository;

        public Factory(ProfileImageRepository repository) {
            this.repository = repository;
        }

        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // isAssignableFrom accepts ProfileImageViewModel and its supertypes, such as
            // ViewModel; any other class throws.
            if (modelClass.isAssignableFrom(ProfileImageViewModel.class)) {
                //noinspection unchecked
                return (T) new ProfileImageViewModel(repository);
            }
            throw new IllegalArgumentException(
                    "Unknown ViewModel class");
        }
    }
}
