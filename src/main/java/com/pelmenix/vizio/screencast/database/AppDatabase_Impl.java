/*
 * Supplies Room with the SQLite layer behind AppDatabase: an open helper whose delegate creates,
 * drops, opens and validates the single MediaModelDB table at schema version 1. When the database
 * opens, the handle is stored and the invalidation tracker, which watches only MediaModelDB,
 * starts before registered callbacks run. Validation compares the expected column set against what
 * TableInfo reads from the file and reports both on a mismatch. The MediaDao is built lazily, once
 * per database object. clearAllTables empties the table in a transaction, then checkpoints and
 * compacts the file.
 */
package com.pelmenix.vizio.screencast.database;

import android.content.Context;

import app.database.MediaDao;
import app.database.MediaDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so the unlocked first read in mediaDao sees a DAO fully built by another thread.
  public volatile MediaDao _mediaDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the delegate is the schema version; the strings after the delegate are the
    // identity hash that createAllTables also stores, which RoomOpenHelper checks against the file
    // when it opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // SQLite assigns uid through AUTOINCREMENT; Media_type and timeStamp are NOT NULL, so
        // every row must supply them, while the three TEXT columns accept NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaModelDB` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `media_name` TEXT, `media_path` TEXT, `media_mime_type` TEXT, `Media_type` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE lets creation run again and still leave a single master row holding
        // this schema's hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '67d275548bc2dd5b906e1a2bbd15e0f3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `MediaModelDB`");
        // Registered callbacks are only checked for null here and in onCreate; onOpen is the only
        // hook that calls them.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before the tracker is initialized and before callbacks run, so both
        // already see the open database.
        AppDatabase_Impl.this.mDatabase = _db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // After a migration, any FTS sync triggers left in the file are dropped.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMediaModelDB = new HashMap<String, TableInfo.Column>(6);
        // Column arguments are name, type, not-null flag, primary-key position (1 for uid, 0 for
        // the rest), default value and the source of the column info.
        _columnsMediaModelDB.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsMediaModelDB.put("media_name", new TableInfo.Column("media_name", "TEXT", false, 0, null, 1));
        _columnsMediaModelDB.put("media_path", new TableInfo.Column("media_path", "TEXT", false, 0, null, 1));
        _columnsMediaModelDB.put("media_mime_type", new TableInfo.Column("media_mime_type", "TEXT", false, 0, null, 1));
        _columnsMediaModelDB.put("Media_type", new TableInfo.Column("Media_type", "INTEGER", true, 0, null, 1));
        _columnsMediaModelDB.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaModelDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaModelDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaModelDB = new TableInfo("MediaModelDB", _columnsMediaModelDB, _foreignKeysMediaModelDB, _indicesMediaModelDB);
        final TableInfo _existingMediaModelDB = TableInfo.read(_db, "MediaModelDB");
        // TableInfo equality covers columns, foreign keys and indices; on a mismatch the message
        // names the entity class and prints the expected and the found description.
        if (!_infoMediaModelDB.equals(_existingMediaModelDB)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaModelDB(com.pelmenix.vizio.screencast.models.MediaModelDB).\n"
                  + " Expected:\n" + _infoMediaModelDB + "\n"
                  + " Found:\n" + _existingMediaModelDB);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "67d275548bc2dd5b906e1a2bbd15e0f3", "5185b12d1b9ede315b1aa4c734a213e2");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // The context is required because the SQLite configuration builder is created from it.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).noBackupDirectory(false).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow tables or views, MediaModelDB is the only table whose changes observers are
    // told about.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "MediaModelDB");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MediaDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, so the wipe either commits whole or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MediaModelDB`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a FULL WAL checkpoint writes the deletions into the main
      // file. VACUUM then shrinks the file, but it is skipped while an outer transaction is still
      // open, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MediaDao mediaDao() {
    // Double-checked locking: once the DAO exists, the fast path skips the lock, and the second
    // check inside the lock keeps two threads from each building a DAO.
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized(this) {
        if(_mediaDao == null) {
          _mediaDao = new MediaDaoImpl(this);
        }
        return _mediaDao;
      }
    }
  }
}
