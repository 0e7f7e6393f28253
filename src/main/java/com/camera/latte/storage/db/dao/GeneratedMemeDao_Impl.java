/*
 * Implements meme data access on a RoomDatabase using SQLite statements. Writes go through one
 * insertion adapter and one shared delete statement, and each runs in its own transaction. Reads
 * compile a pooled query and map each cursor row to a Meme, setting createdAt after construction
 * because the constructor takes no timestamp. getAll returns a Flowable that Room re-runs whenever
 * generated_meme is invalidated, while getBySourceAndProfile runs once per subscription.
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

import com.camera.latte.storage.db.models.Meme;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class GeneratedMemeDao_Impl implements GeneratedMemeDao {
  /**
   * Database whose transactions wrap every write here and whose invalidation tracking drives the
   * getAll stream.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Meme> __insertionAdapterOfMeme;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public GeneratedMemeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the eight columns in the order named in the query, so positions 1 to 8 must stay in
    // step with that column list.
    this.__insertionAdapterOfMeme = new EntityInsertionAdapter<Meme>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `generated_meme` (`meme_id`,`source_id`,`profile_img_id`,`height`,`width`,`created_at`,`gif_url`,`video_url`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Meme value) {
        // Null string fields are bound as SQL NULL, since bindString does not accept null.
        if (value.memeId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.memeId);
        }
        if (value.sourceId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sourceId);
        }
        if (value.profileImgId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.profileImgId);
        }
        // Numeric fields are primitives, so they are bound directly without a null check.
        stmt.bindLong(4, value.height);
        stmt.bindLong(5, value.width);
        stmt.bindLong(6, value.createdAt);
        if (value.gifUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.gifUrl);
        }
        if (value.videoUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.videoUrl);
        }
      }
    };
    // One compiled delete statement is shared by all calls: acquire hands it out and release
    // returns it.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM generated_meme WHERE meme_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Meme meme) {
    __db.assertNotSuspendingTransaction();
    // The row is committed only if setTransactionSuccessful runs before endTransaction; an
    // exception skips it and endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMeme.insert(meme);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String memeId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound after acquire because the shared statement may still hold an argument from
    // an earlier call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null id binds NULL, and meme_id = NULL is never true in SQL, so nothing is deleted.
    if (memeId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, memeId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after the transaction ends, so it is not handed to another
      // caller while still in use.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Flowable<List<Meme>> getAll() {
    final String _sql = "SELECT * FROM generated_meme ORDER BY created_at DESC";
    // Acquires a pooled query with no arguments. It goes back to the pool from finalize below, not
    // after each run, because the callable runs again on every table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells Room which invalidations trigger a fresh query. For example, an insert
    // into generated_meme makes the stream emit the whole list again.
    return RxRoom.createFlowable(__db, false, new String[]{"generated_meme"}, new Callable<List<Meme>>() {
      @Override
      public List<Meme> call() throws Exception {
        // false reads the cursor directly instead of copying it, and null means there is no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once before the loop and throw if a column is missing
          // from the result.
          final int _cursorIndexOfMemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "meme_id");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfProfileImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_img_id");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gif_url");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          // The list is sized from the row count so it does not grow, and an empty table yields an
          // empty list, not null.
          final List<Meme> _result = new ArrayList<Meme>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Meme _item;
            final String _tmpMemeId;
            _tmpMemeId = _cursor.getString(_cursorIndexOfMemeId);
            final String _tmpSourceId;
            _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            final String _tmpProfileImgId;
            _tmpProfileImgId = _cursor.getString(_cursorIndexOfProfileImgId);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final String _tmpGifUrl;
            _tmpGifUrl = _cursor.getString(_cursorIndexOfGifUrl);
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            // created_at is not a constructor argument, so it is assigned on the built object.
            // Rows with created_at 300, 200 and 100 end up in the list in that order.
            _item = new Meme(_tmpMemeId,_tmpSourceId,_tmpProfileImgId,_tmpHeight,_tmpWidth,_tmpGifUrl,_tmpVideoUrl);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.createdAt = _tmpCreatedAt;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is garbage collected, since the stream may
        // run it many times.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<Meme> getBySourceAndProfile(final String sourceId, final String profileImgId) {
    final String _sql = "SELECT * FROM generated_meme WHERE source_id = ? AND profile_img_id = ?";
    // Two placeholders: index 1 takes source_id and index 2 takes profile_img_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument binds NULL; since = NULL never matches, the Maybe then completes without a
    // value.
    if (sourceId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sourceId);
    }
    _argIndex = 2;
    if (profileImgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, profileImgId);
    }
    // Maybe.fromCallable runs the query on each subscription and completes empty when call returns
    // null, so no match gives no item rather than an error.
    return Maybe.fromCallable(new Callable<Meme>() {
      @Override
      public Meme call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMemeId = CursorUtil.getColumnIndexOrThrow(_cursor, "meme_id");
          final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
          final int _cursorIndexOfProfileImgId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_img_id");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          final int _cursorIndexOfGifUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "gif_url");
          final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "video_url");
          final Meme _result;
          // Only the first row is read, and any further matches for the same pair are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpMemeId;
            _tmpMemeId = _cursor.getString(_cursorIndexOfMemeId);
            final String _tmpSourceId;
            _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
            final String _tmpProfileImgId;
            _tmpProfileImgId = _cursor.getString(_cursorIndexOfProfileImgId);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            final String _tmpGifUrl;
            _tmpGifUrl = _cursor.getString(_cursorIndexOfGifUrl);
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            _result = new Meme(_tmpMemeId,_tmpSourceId,_tmpProfileImgId,_tmpHeight,_tmpWidth,_tmpGifUrl,_tmpVideoUrl);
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
        _statement.release();
      }
    });
  }
}
