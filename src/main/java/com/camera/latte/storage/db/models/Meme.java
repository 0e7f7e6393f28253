package com.camera.latte.storage.db.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index on profile_img_id plus source_id allows at most one stored meme per source and
 * profile image pair. A second insert for the same pair runs into this constraint.
 */
@Entity(
        tableName = "generated_meme",
        indices = {
                @Index(name = "profileImg_source_idx", value = {"profile_img_id", "source_id"}, unique = true)
        }
)
public class Meme {

    @PrimaryKey()
    @NonNull
    @ColumnInfo(name = "meme_id")
    public String memeId;

    @ColumnInfo(name = "source_id")
    public String sourceId;

    @ColumnInfo(name = "profile_img_id")
    public String profileImgId;

    @ColumnInfo(name = "height")
    public int height;

    @ColumnInfo(name = "width")
    public int width;

    @ColumnInfo(name = "gif_url")
    public String gifUrl;

    @ColumnInfo(name = "video_url")
    public String videoUrl;

    @ColumnInfo(name = "created_at")
    public long createdAt;

    // createdAt is set from the wall clock in milliseconds when the object is built, not when the
    // row is written.
    public Meme(@NonNull String memeId, String sourceId, String profileImgId, int height, int width, String gifUrl, String videoUrl) {
        this.memeId = memeId;
        this.sourceId = sourceId;
        this.profileImgId = profileImgId;
        this.height = height;
        this.width = width;

        this.gifUrl = gifUrl;
        this.videoUrl = videoUrl;

        this.createdAt = System.currentTimeMillis();
    }
}
