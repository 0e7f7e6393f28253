/*
 * Implements recent search storage on a RoomDatabase. insertNew writes one tag with INSERT OR
 * REPLACE inside a transaction, and deleteAll empties the table with a shared statement. getAll
 * returns a Flowable that Room queries again on every change to recent_searches, keeping only the
 * ten newest by updated_at.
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

import com.camera.latte.storage.db.models.SearchTag;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecentSearchTagDao_Impl implements RecentSearchTagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SearchTag> __insertionAdapterOfSearchTag;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RecentSearchTagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchTag = new EntityInsertionAdapter<SearchTag>(__db) {
      @Override
      public String createQuery() {
        // Re-inserting a tag that conflicts with an existing row replaces it, so the new
        // updated_at moves it to the top of getAll.
        return "INSERT OR REPLACE INTO `recent_searches` (`search_key`,`updated_at`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchTag value) {
        if (value.searchKey == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.searchKey);
        }
        // updated_at is a primitive long and sets the order used by getAll.
        stmt.bindLong(2, value.updatedAt);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete From recent_searches";
        return _query;
      }
    };
  }

  @Override
  public void insertNew(final SearchTag searchTag) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchTag.insert(searchTag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // There are no arguments to bind. The shared statement is reused across calls and released
    // after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Flowable<List<SearchTag>> getAll() {
    final String _sql = "SELECT * FROM recent_searches ORDER BY updated_at DESC limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // With twelve rows, each emission holds the ten with the largest updated_at, newest first, and
    // after deleteAll it emits an empty list.
    return RxRoom.createFlowable(__db, false, new String[]{"recent_searches"}, new Callable<List<SearchTag>>() {
      @Override
      public List<SearchTag> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSearchKey = CursorUtil.getColumnIndexOrThrow(_cursor, "search_key");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
          // The list is presized from the row count, which the limit caps at ten.
          final List<SearchTag> _result = new ArrayList<SearchTag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchTag _item;
            final String _tmpSearchKey;
            _tmpSearchKey = _cursor.getString(_cursorIndexOfSearchKey);
            // updated_at is assigned after construction because the constructor takes only the
            // key.
            _item = new SearchTag(_tmpSearchKey);
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item.updatedAt = _tmpUpdatedAt;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is collected, since each change runs it
        // again.
        _statement.release();
      }
    });
  }
}
