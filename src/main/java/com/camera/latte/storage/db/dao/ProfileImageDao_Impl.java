/*
 * Implements profile image access on a RoomDatabase. Two insertion adapters bind the same three
 * columns but use different conflict clauses. insert replaces a conflicting row, while
 * insertIgnore keeps the existing row and drops the new values. delete uses one shared statement,
 * and getCurrent returns a Flowable that Room queries again whenever profile_image changes,
 * mapping at most one row.
 */
package com.camera.latte.storage.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.camera.latte.storage.db.models.ProfileImage;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

public final class ProfileImageDao_Impl implements ProfileImageDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ProfileImage> __insertionAdapterOfProfileImage;

  /**
   * The IGNORE adapter, used only by insertIgnore.
   */
  private final EntityInsertionAdapter<ProfileImage> __insertionAdapterOfProfileImage_1;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public ProfileImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProfileImage = new EntityInsertionAdapter<ProfileImage>(__db) {
      @Override
      public String createQuery() {
        // With REPLACE, a row that conflicts on a key is removed and the new row written, so all
        // three columns take the new values.
        return "INSERT OR REPLACE INTO `profile_image` (`image_id`,`url`,`created_at`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileImage value) {
        if (value.imageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.imageId);
        }
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        // created_at is a primitive long bound directly, and it decides which row getCurrent
        // reports.
        stmt.bindLong(3, value.createdAt);
      }
    };
    this.__insertionAdapterOfProfileImage_1 = new EntityInsertionAdapter<ProfileImage>(__db) {
      @Override
      public String createQuery() {
        // With IGNORE, a conflicting insert writes nothing and raises no error, so an existing row
        // keeps its url and created_at.
        return "INSERT OR IGNORE INTO `profile_image` (`image_id`,`url`,`created_at`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProfileImage value) {
        if (value.imageId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.imageId);
        }
        if (value.url == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.url);
        }
        stmt.bindLong(3, value.createdAt);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM profile_image WHERE image_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ProfileImage profileImage) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful runs; an exception makes endTransaction
    // roll back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProfileImage.insert(profileImage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertIgnore(final ProfileImage profileImage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfProfileImage_1.insert(profileImage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String imageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null id binds NULL, which matches no row, so the delete removes nothing.
    if (imageId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, imageId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The shared statement is returned after the transaction ends so other callers can reuse it.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Flowable<ProfileImage> getCurrent() {
    final String _sql = "SELECT * FROM profile_image ORDER BY created_at DESC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Runs again on every invalidation of profile_image. For rows with created_at 5 and 9 it emits
    // the row with 9, and deleting that row makes the stream emit the row with 5.
    return RxRoom.createFlowable(__db, false, new String[]{"profile_image"}, new Callable<ProfileImage>() {
      @Override
      public ProfileImage call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "image_id");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final ProfileImage _result;
          // An empty table yields null here, and Room's Flowable emits nothing for that run, so
          // subscribers see no item until a row exists.
          if(_cursor.moveToFirst()) {
            final String _tmpImageId;
            _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            // created_at is set after construction, since the constructor takes only the id and
            // url.
            _result = new ProfileImage(_tmpImageId,_tmpUrl);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result.createdAt = _tmpCreatedAt;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query when the callable is collected, as the stream reuses it across
        // runs.
        _statement.release();
      }
    });
  }
}
