/*
 * Process-wide singleton around the profile image DAO that also remembers the id of the current
 * profile image. getCurrent publishes each emitted row's id into currentProfileId under a
 * read/write lock and a monitor; getCurrentProfileId reads it under the read lock, and
 * getCurrentProfileIdWithSync blocks on the monitor until an id exists. Inserts and deletes run on
 * the disk executor without a result.
 */
package com.camera.latte.storage.repositories;

import android.content.Context;

import com.camera.latte.storage.db.AppDatabase;
import com.camera.latte.storage.db.dao.ProfileImageDao;
import com.camera.latte.storage.db.models.ProfileImage;
import com.camera.latte.utils.LatteExecutors;

import io.reactivex.Flowable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ProfileImageRepository {

    /**
     * Monitor that getCurrentProfileIdWithSync waits on and that getCurrent notifies after setting
     * the id.
     */
    private Object sycLock = new Object();
    private ReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Null until getCurrent's first emission has been published; volatile, so the check made
     * inside the monitor without the read lock sees the latest write.
     */
    private volatile String currentProfileId;

    private static ProfileImageRepository instance = null;

    private final ProfileImageDao dao;

    private ProfileImageRepository(ProfileImageDao dao) {
        this.dao = dao;
    }

    /**
     * Double-checked creation under the class lock, so only the first caller builds the
     * repository; the Context of later calls is ignored.
     */
    public static ProfileImageRepository getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ProfileImageRepository.class) {
                if (instance == null) {
                    instance = new ProfileImageRepository(AppDatabase.getInstance(ctx).profileImageDao());
                }
            }
        }
        return instance;
    }

    public String getCurrentProfileId() {
        // lock is assigned before lock() is called, so the finally block always has a lock to
        // release. Returns null until an id is published.
        Lock lock = null;
        try {
            lock = rwLock.readLock();
            lock.lock();
            return currentProfileId;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Blocks the calling thread until getCurrent has published a non-null id, then returns it; an
     * interrupt during the wait comes out as InterruptedException.
     */
    public String getCurrentProfileIdWithSync() throws InterruptedException {
        while (getCurrentProfileId() == null) {
            synchronized (sycLock) {
                // Rechecked while holding the monitor, which the writer also holds, so a notifyAll
                // between the outer check and wait() cannot be missed; the outer loop covers
                // spurious wakeups.
                if (currentProfileId == null) {
                    sycLock.wait();
                }
            }
        }

        return getCurrentProfileId();
    }

    /**
     * Each row the DAO emits has its id published in order on the disk executor, under the write
     * lock and the monitor, which then wakes every waiter. The row goes downstream without
     * waiting, so subscribers may see it before the id is set. Nothing is published unless this
     * Flowable is subscribed.
     */
    public Flowable<ProfileImage> getCurrent() {
        return dao.getCurrent().map(profileImage -> {
            LatteExecutors.diskIoExecutor.execute(() -> {
                Lock lock = null;
                try {
                    // The write lock keeps getCurrentProfileId readers out while the id changes;
                    // the monitor is taken inside it so waiters wake only after the new value is
                    // set.
                    lock = rwLock.writeLock();
                    lock.lock();
                    synchronized (sycLock) {
                        currentProfileId = profileImage.imageId;
                        sycLock.notifyAll();
                    }
                } finally {
                    if (lock != null) {
                        lock.unlock();
                    }
                }
            });
            return profileImage;
        });
    }

    public void insert(ProfileImage image) {
        LatteExecutors.diskIoExecutor.execute(() -> {
            dao.insert(image);
        });
    }

    public void insertIgnore(ProfileImage image) {
        LatteExecutors.diskIoExecutor.execute(() -> {
            dao.insertIgnore(image);
        });
    }

    public void deleteImage(String imageId) {
        LatteExecutors.diskIoExecutor.execute(() -> {
            dao.delete(imageId);
        });
    }
}
