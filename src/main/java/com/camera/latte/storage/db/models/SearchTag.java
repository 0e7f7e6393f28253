/*
 * Room entity for the recent_searches table, where the search text itself is the primary key, so
 * one key names one row.
 */
package com.camera.latte.storage.db.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(
        tableName = "recent_searches"
)
public class SearchTag {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "search_key")
    public String searchKey;

    @ColumnInfo(name = "updated_at")
    public long updatedAt;

    public SearchTag(@NonNull String searchKey) {
        this.searchKey = searchKey;
        // Epoch milliseconds from the system clock at construction.
        this.updatedAt = System.currentTimeMillis();
    }

}
