/*
 * Declares Room operations for recent search tags: a live list of the latest entries by
 * updated_at, a replacing insert, and a delete that clears the table.
 */
package com.camera.latte.storage.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.camera.latte.storage.db.models.SearchTag;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface RecentSearchTagDao {

    // Get 10 recent first.
    @Query("SELECT * FROM recent_searches ORDER BY updated_at DESC limit 10")
    Flowable<List<SearchTag>> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertNew(SearchTag searchTag);

    @Query("Delete From recent_searches")
    void deleteAll();
}
