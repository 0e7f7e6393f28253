/*
 * Room entity for the profile_image table, keyed by image_id, holding an image URL and a creation
 * time.
 */
package com.camera.latte.storage.db.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(
        tableName = "profile_image"
)
public class ProfileImage {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "image_id")
    public String imageId;

    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "created_at")
    public long createdAt;

    public ProfileImage(String imageId, String url) {
        this.imageId = imageId;
        this.url = url;
        // The time is epoch milliseconds taken when the object is built, not when it is inserted.
        this.createdAt = System.currentTimeMillis();
    }

}
