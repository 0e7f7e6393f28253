/*
 * Implements the database in Room's generated form. It supplies the open helper that creates or
 * drops the three tables and the invalidation tracker that watches them. It also hands out each
 * DAO implementation, built once on first use. Room calls createOpenHelper and
 * createInvalidationTracker; the DAOs then run queries against the database that onOpen records.
 */
package com.camera.latte.storage.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.camera.latte.storage.db.dao.GeneratedMemeDao;
import com.camera.latte.storage.db.dao.GeneratedMemeDao_Impl;
import com.camera.latte.storage.db.dao.ProfileImageDao;
import com.camera.latte.storage.db.dao.ProfileImageDao_Impl;
import com.camera.latte.storage.db.dao.RecentSearchTagDao;
import com.camera.latte.storage.db.dao.RecentSearchTagDao_Impl;

/**
 * Implements AppDatabase in the form Room generates; Room.databaseBuilder finds it by this name.
 * The tables match the checked-in DAO SQL.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field is volatile and filled lazily under a lock on this database, so every caller
   * gets the same DAO object.
   */
  private volatile ProfileImageDao _profileImageDao;

  private volatile GeneratedMemeDao _generatedMemeDao;

  private volatile RecentSearchTagDao _recentSearchTagDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version passed here, 1, must match the version in the Database annotation, or Room will
    // treat the stored schema as needing migration.
    final RoomOpenHelper.Delegate _delegate = new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // image_id is the primary key, so inserting an existing id follows the DAO's conflict rule
        // instead of adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `profile_image` (`image_id` TEXT NOT NULL, `url` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`image_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `generated_meme` (`meme_id` TEXT NOT NULL, `source_id` TEXT, `profile_img_id` TEXT, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `gif_url` TEXT, `video_url` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`meme_id`))");
        // The unique index allows at most one meme per pair of profile image and source; a second
        // insert for the same pair conflicts.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `profileImg_source_idx` ON `generated_meme` (`profile_img_id`, `source_id`)");
        // One row per search key; updated_at lets recent searches be ordered by when they were
        // last used.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_searches` (`search_key` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`search_key`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `profile_image`");
        _db.execSQL("DROP TABLE IF EXISTS `generated_meme`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_searches`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records the open database for Room's query methods and starts change tracking on it,
        // before any DAO query runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    };
    // The open callback wraps the delegate, so table creation happens when SQLite first creates
    // the file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, _delegate, "latte-v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names listed here must match the CREATE statements, or writes to a missing table would
    // not notify observers.
    return new InvalidationTracker(this, "profile_image", "generated_meme", "recent_searches");
  }

  @Override
  public void clearAllTables() {
    // Empties all three tables but keeps their schema; the false flag tells Room there are no
    // foreign keys to handle.
    performClear(false, "profile_image", "generated_meme", "recent_searches");
  }

  @Override
  public ProfileImageDao profileImageDao() {
    if (_profileImageDao == null) {
      synchronized (this) {
        if (_profileImageDao == null) {
          _profileImageDao = new ProfileImageDao_Impl(this);
        }
      }
    }
    return _profileImageDao;
  }

  @Override
  public GeneratedMemeDao generatedMemeDao() {
    if (_generatedMemeDao == null) {
      synchronized (this) {
        if (_generatedMemeDao == null) {
          _generatedMemeDao = new GeneratedMemeDao_Impl(this);
        }
      }
    }
    return _generatedMemeDao;
  }

  @Override
  public RecentSearchTagDao recentSearchTagDao() {
    if (_recentSearchTagDao == null) {
      synchronized (this) {
        if (_recentSearchTagDao == null) {
          _recentSearchTagDao = new RecentSearchTagDao_Impl(this);
        }
      }
    }
    return _recentSearchTagDao;
  }
}
