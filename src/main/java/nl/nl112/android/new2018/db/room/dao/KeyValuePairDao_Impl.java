/*
 * Implements key-value storage on a RoomDatabase passed to the constructor. upsert writes a pair's
 * key and value as strings through a reused INSERT OR REPLACE adapter inside a transaction. get
 * reads the first row whose key matches, or returns null if there is none.
 */
package nl.nl112.android.new2018.db.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import nl.nl112.android.new2018.db.room.models.KeyValuePair;

@SuppressWarnings({"unchecked", "deprecation"})
public final class KeyValuePairDao_Impl implements KeyValuePairDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfKeyValuePair;

  public KeyValuePairDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKeyValuePair = new EntityInsertionAdapter<KeyValuePair>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `kvp`(`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyValuePair value) {
        // A null key or value is bound as SQL NULL; placeholders 1 and 2 follow the key, value
        // column order of the INSERT.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }

        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  @Override
  public void upsert(KeyValuePair keyValuePair) {
    // The write commits only if setTransactionSuccessful runs before endTransaction; an exception
    // skips that call and the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfKeyValuePair.insert(keyValuePair);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public KeyValuePair get(String key) {
    final String _sql = "SELECT * FROM kvp WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key is bound as NULL, and since `key` = NULL is never true in SQL, get(null) matches
    // no row and returns null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final KeyValuePair _result;
      if(_cursor.moveToFirst()) {
        _result = new KeyValuePair();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result.setValue(_tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released on both the found and the not-found paths.
      _cursor.close();
      _statement.release();
    }
  }
}
