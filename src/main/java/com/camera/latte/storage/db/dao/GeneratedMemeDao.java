/*
 * Declares the Room operations on the generated_meme table: a replacing insert, deletion by
 * meme_id, a live newest-first list, and one lookup by a source and profile image pair.
 */
package com.camera.latte.storage.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.camera.latte.storage.db.models.Meme;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

@Dao
public interface GeneratedMemeDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Meme meme);

    @Query("DELETE FROM generated_meme WHERE meme_id = :memeId")
    void delete(String memeId);

    @Query("SELECT * FROM generated_meme ORDER BY created_at DESC")
    Flowable<List<Meme>> getAll();

    /**
     * If several rows share the pair, only the first returned row is used.
     */
    @Query("SELECT * FROM generated_meme WHERE source_id = :sourceId AND profile_img_id = :profileImgId")
    Maybe<Meme> getBySourceAndProfile(String sourceId, String profileImgId);
}
