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

import k1.j_2;
import k1.o_2;

import m1.e_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so the unlocked first check in mediaDao() sees a DAO that another thread has fully
  // built.
  public volatile MediaDao _mediaDao;

  @Override
  public n1.b_2 d(k1.c_2 configuration) {
    final o_2 _openCallback = new o_2(configuration, new o_2.a_2(1) {
      @Override
      public void a(n1.a_2 _db) {
        // uid is filled by AUTOINCREMENT; Media_type and timeStamp are NOT NULL, so every insert
        // must supply them.
        _db.i("CREATE TABLE IF NOT EXISTS `MediaModelDB` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `media_name` TEXT, `media_path` TEXT, `media_mime_type` TEXT, `Media_type` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL)");
        _db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This is the same string as the first hash passed to the callback below; keep the two in
        // step whenever the table changes.
        _db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '67d275548bc2dd5b906e1a2bbd15e0f3')");
      }

      @Override
      public void b(n1.a_2 _db) {
        // Drops only MediaModelDB, and all its rows are lost.
        _db.i("DROP TABLE IF EXISTS `MediaModelDB`");
        if (AppDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.f.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.f.get(_i));
          }
        }
      }

      @Override
      public void c(n1.a_2 _db) {
        if (AppDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.f.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.f.get(_i));
          }
        }
      }

      @Override
      public void d(n1.a_2 _db) {
        // The handle is stored before k(_db) and the listeners run, and they receive the same
        // handle.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.k(_db);
        if (AppDatabase_Impl.this.f != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.f.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.f.get(_i).a(_db);
          }
        }
      }

      @Override
      public void e(n1.a_2 _db) {
      }

      @Override
      public void f(n1.a_2 _db) {
        m1.c_2.a(_db);
      }

      @Override
      public o_2.b_2 g(n1.a_2 _db) {
        // Expected layout of MediaModelDB. Each entry must match the CREATE TABLE above in name,
        // type, NOT NULL flag and primary-key position (1 for uid, 0 elsewhere). Otherwise the
        // comparison below fails.
        final HashMap<String, e_2.a_2> _columnsMediaModelDB = new HashMap<String, e_2.a_2>(6);
        _columnsMediaModelDB.put("uid", new e_2.a_2("uid", "INTEGER", true, 1, null, 1));
        _columnsMediaModelDB.put("media_name", new e_2.a_2("media_name", "TEXT", false, 0, null, 1));
        _columnsMediaModelDB.put("media_path", new e_2.a_2("media_path", "TEXT", false, 0, null, 1));
        _columnsMediaModelDB.put("media_mime_type", new e_2.a_2("media_mime_type", "TEXT", false, 0, null, 1));
        _columnsMediaModelDB.put("Media_type", new e_2.a_2("Media_type", "INTEGER", true, 0, null, 1));
        _columnsMediaModelDB.put("timeStamp", new e_2.a_2("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.b_2> _foreignKeysMediaModelDB = new HashSet<e_2.b_2>(0);
        final HashSet<e_2.d_2> _indicesMediaModelDB = new HashSet<e_2.d_2>(0);
        final e_2 _infoMediaModelDB = new e_2("MediaModelDB", _columnsMediaModelDB, _foreignKeysMediaModelDB, _indicesMediaModelDB);
        final e_2 _existingMediaModelDB = e_2.a(_db, "MediaModelDB");
        // Any difference returns false, and both the expected and found layouts go into the
        // message.
        if (!_infoMediaModelDB.equals(_existingMediaModelDB)) {
          return new o_2.b_2(false, "MediaModelDB(com.pelmenix.vizio.screencast.models.MediaModelDB).\n"
                  + " Expected:\n" + _infoMediaModelDB + "\n"
                  + " Found:\n" + _existingMediaModelDB);
        }
        return new o_2.b_2(true, null);
      }
    }, "67d275548bc2dd5b906e1a2bbd15e0f3", "5185b12d1b9ede315b1aa4c734a213e2");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // A null context fails here, before the helper factory is called.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final n1.b_2.b_3 _sqliteConfig = new n1.b_2.b_3(_context, _name, _openCallback, false);
    final n1.b_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public j_2 c() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // MediaModelDB is the only table listed; there are no shadow tables or views.
    return new j_2(this, _shadowTablesMap, _viewTables, "MediaModelDB");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> g() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MediaDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends l1.a_2>> f() {
    final Set<Class<? extends l1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends l1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<l1.b_2> e(
      Map<Class<? extends l1.a_2>, l1.a_2> autoMigrationSpecs) {
    // No automatic migrations are declared.
    return Arrays.asList();
  }

  @Override
  public MediaDao mediaDao() {
    // Double-checked lazy init. The fast path skips the lock once the DAO exists. The second check
    // inside the lock stops two threads from each building a DAO.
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
