/*
 * Implements the geo-code cache access on a RoomDatabase passed to the constructor. upsert binds
 * an item's name, latitude and longitude into an INSERT OR REPLACE statement and runs it inside a
 * transaction. get binds the name into a one-parameter SELECT and maps the first row back into a
 * GeoCodeCacheItem. The insertion adapter is built once and reused by every upsert.
 */
package nl.nl112.android.new2018.db.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import nl.nl112.android.new2018.db.room.models.GeoCodeCacheItem;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GeoCodeCacheDao_Impl implements GeoCodeCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGeoCodeCacheItem;

  public GeoCodeCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholders are numbered from 1 in the column order of the INSERT (name, latitude,
    // longitude), so bind must use indexes 1, 2 and 3 in that order.
    this.__insertionAdapterOfGeoCodeCacheItem = new EntityInsertionAdapter<GeoCodeCacheItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `geo_code_cache`(`name`,`latitude`,`longitude`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoCodeCacheItem value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }

        // Null coordinates are bound as SQL NULL rather than skipped, so a missing latitude or
        // longitude is stored as NULL.
        if (value.getLatitude() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindDouble(2, value.getLatitude());
        }

        if (value.getLongitude() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindDouble(3, value.getLongitude());
        }
      }
    };
  }

  @Override
  public void upsert(GeoCodeCacheItem geoCodeCacheItem) {
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached; if
    // insert throws, the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGeoCodeCacheItem.insert(geoCodeCacheItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public GeoCodeCacheItem get(String name) {
    final String _sql = "SELECT * FROM geo_code_cache WHERE `name` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final GeoCodeCacheItem _result;
      // Only the first matching row is mapped; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new GeoCodeCacheItem();
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final Double _tmpLatitude;
        // isNull is checked first so that a NULL column comes back as a null Double instead of
        // being read as a number.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _result.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _result.setLongitude(_tmpLongitude);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released back to Room even when reading a column
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
