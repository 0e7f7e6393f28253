/*
 * Declares the Room operations on profile_image: two inserts that differ only in conflict
 * handling, deletion by image_id, and a live stream of the row with the latest created_at.
 */
package com.camera.latte.storage.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.camera.latte.storage.db.models.ProfileImage;

import io.reactivex.Flowable;

@Dao
public interface ProfileImageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ProfileImage profileImage);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertIgnore(ProfileImage profileImage);

    @Query("DELETE FROM profile_image WHERE image_id = :imageId")
    void delete(String imageId);

    @Query("SELECT * FROM profile_image ORDER BY created_at DESC limit 1")
    Flowable<ProfileImage> getCurrent();
}
