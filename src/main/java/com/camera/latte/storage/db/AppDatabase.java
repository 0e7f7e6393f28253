/*
 * Provides the app's single Room database, built lazily on first request and shared by all callers
 * afterwards. Callers reach the tables only through the three abstract DAO getters, which Room
 * implements.
 */
package com.camera.latte.storage.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.camera.latte.storage.db.dao.GeneratedMemeDao;
import com.camera.latte.storage.db.dao.ProfileImageDao;
import com.camera.latte.storage.db.dao.RecentSearchTagDao;
import com.camera.latte.storage.db.models.Meme;
import com.camera.latte.storage.db.models.ProfileImage;
import com.camera.latte.storage.db.models.SearchTag;

/**
 * The app's local database: profile images, generated memes and recent searches. One instance is
 * shared by the whole process.
 */
@Database(entities = {ProfileImage.class, Meme.class, SearchTag.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "latte.db";

    // Volatile so the double-checked locking in getInstance never lets a thread see a partly built
    // instance.
    private static volatile AppDatabase INSTANCE;

    public abstract ProfileImageDao profileImageDao();

    public abstract GeneratedMemeDao generatedMemeDao();

    public abstract RecentSearchTagDao recentSearchTagDao();

    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // Built from the application context, so the shared instance holds no
                    // reference to the activity or service that first asked for it.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
