/*
 * Implements MediaDao against the MediaModelDB table of a Room database. Reads bind their
 * arguments to a pooled RoomSQLiteQuery, run it on __db and copy each cursor row into a new
 * MediaModel. They release the cursor and statement in finally blocks. Writes run inside a
 * transaction that is marked successful only after the statement succeeds, so a failure rolls the
 * change back. Update and delete reuse one shared compiled statement each, which must be released
 * after every use so the next caller can acquire it. verifyCertificates is not backed by the
 * database.
 */
package app.database;

import android.database.Cursor;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaModel;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MediaDaoImpl extends MediaDao {
    /**
     * The database that every query and transaction in this class runs against.
     */
    public final RoomDatabase __db;

    /**
     * Builds the INSERT statement once and binds each MediaModel into it.
     */
    public final EntityInsertionAdapter<MediaModel> __insertionAdapterOfMediaModel;

    /**
     * The update and delete statements are compiled once and shared. Each acquire must be matched
     * by a release.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateTimestamp;

    public final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

    public MediaDaoImpl(RoomDatabase __db) {
        super(0);
        this.__db = __db;
        this.__insertionAdapterOfMediaModel = new EntityInsertionAdapter<MediaModel>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL, so a model whose uid is still 0 does
                // not insert a literal 0 key. OR ABORT makes a constraint conflict abort the
                // statement and throw.
                return "INSERT OR ABORT INTO `MediaModelDB` (`uid`,`media_name`,`media_path`,`media_mime_type`,`Media_type`,`timeStamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaModel value) {
                // Indexes are 1-based and follow the column order of the INSERT above. Media_type
                // holds mediaType.
                stmt.bindLong(1, value.uid);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.path == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.path);
                }
                if (value.extension == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.extension);
                }
                // mediaType and timestamp are primitives, so they are always bound as numbers,
                // never as NULL.
                stmt.bindLong(5, value.mediaType);
                stmt.bindLong(6, value.timestamp);
            }
        };
        this.__preparedStmtOfUpdateTimestamp = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Every row with the given path gets the new timestamp. Placeholder 1 is the time
                // and placeholder 2 is the path.
                final String _query = "UPDATE MediaModelDB SET timeStamp =? WHERE media_path =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite treats table names case-insensitively, so the lowercase name refers to
                // the same MediaModelDB table.
                final String _query = "DELETE from mediamodeldb WHERE media_path=?";
                return _query;
            }
        };
    }

    @Override
    public MediaModel find(String name, String path) {
        final String _sql = "SELECT * FROM MediaModelDB WHERE media_name=? AND media_path=?";
        // Takes a pooled statement with two argument slots. It goes back to the pool in the
        // finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // A null name binds NULL, and "media_name = NULL" never matches in SQL, so find returns
        // null for a null name or path.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        _argIndex = 2;
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
            final int _cursorIndexOfMediaName = CursorUtil.getColumnIndex(_cursor, "media_name");
            final int _cursorIndexOfMediaPath = CursorUtil.getColumnIndex(_cursor, "media_path");
            final int _cursorIndexOfMediaMimeType = CursorUtil.getColumnIndex(_cursor, "media_mime_type");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndex(_cursor, "Media_type");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndex(_cursor, "timeStamp");
            final MediaModel _result;
            // Only the first row is read. The query has no ORDER BY, so if several rows share a
            // name and path, which one is returned is not fixed.
            if (_cursor.moveToFirst()) {
                _result = new MediaModel();
                _result.uid = _cursor.getLong(_cursorIndexOfUid);
                if (_cursor.isNull(_cursorIndexOfMediaName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfMediaName);
                }
                if (_cursor.isNull(_cursorIndexOfMediaPath)) {
                    _result.path = null;
                } else {
                    _result.path = _cursor.getString(_cursorIndexOfMediaPath);
                }
                if (_cursor.isNull(_cursorIndexOfMediaMimeType)) {
                    _result.extension = null;
                } else {
                    _result.extension = _cursor.getString(_cursorIndexOfMediaMimeType);
                }
                _result.mediaType = _cursor.getInt(_cursorIndexOfMediaType);
                _result.timestamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            } else {
                // No matching row gives null rather than an empty model.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool. Neither may be used
            // after this point.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaModel> getAll() {
        // Newest rows come first, because the order is by timeStamp descending.
        final String _sql = "SELECT * FROM MediaModelDB ORDER BY timeStamp DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
            final int _cursorIndexOfMediaName = CursorUtil.getColumnIndex(_cursor, "media_name");
            final int _cursorIndexOfMediaPath = CursorUtil.getColumnIndex(_cursor, "media_path");
            final int _cursorIndexOfMediaMimeType = CursorUtil.getColumnIndex(_cursor, "media_mime_type");
            final int _cursorIndexOfMediaType = CursorUtil.getColumnIndex(_cursor, "Media_type");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndex(_cursor, "timeStamp");
            // The list is sized to the row count. An empty table returns an empty list, never
            // null.
            final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MediaModel _item;
                _item = new MediaModel();
                _item.uid = _cursor.getLong(_cursorIndexOfUid);
                if (_cursor.isNull(_cursorIndexOfMediaName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfMediaName);
                }
                if (_cursor.isNull(_cursorIndexOfMediaPath)) {
                    _item.path = null;
                } else {
                    _item.path = _cursor.getString(_cursorIndexOfMediaPath);
                }
                if (_cursor.isNull(_cursorIndexOfMediaMimeType)) {
                    _item.extension = null;
                } else {
                    _item.extension = _cursor.getString(_cursorIndexOfMediaMimeType);
                }
                _item.mediaType = _cursor.getInt(_cursorIndexOfMediaType);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(MediaModel mediaModel) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.assertNotMainThread();
        // If setTransactionSuccessful is not reached because insert threw, endTransaction rolls
        // the insert back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMediaModel.insert(mediaModel);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void save(MediaModel mediaModel) {
        // save runs without assertNotSuspendingTransaction, but the insert it calls performs that
        // check. Its own transaction then nests inside this one, and the outer endTransaction
        // commits both.
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            super.save(mediaModel);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateTimestamp(String key, long last) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateTimestamp.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, last);
        _argIndex = 2;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            // The count of changed rows is ignored. A path with no matching row changes nothing
            // and raises no error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Free the shared statement for the next caller.
            this.__preparedStmtOfUpdateTimestamp.release(_stmt);
        }
    }

    @Override
    public void deleteByPath(String key) {
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByPath.acquire();
        int _argIndex = 1;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } catch (Throwable t) {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByPath.release(_stmt);
            throw t;
        }
        this.__db.endTransaction();
        // Free the shared statement for the next caller.
        this.__preparedStmtOfDeleteByPath.release(_stmt);
    }

    @Override
    public List<Certificate> verifyCertificates(List<Certificate> certificates, String host) {
        // Not supported by the database implementation.
        throw new UnsupportedOperationException();
    }
}
