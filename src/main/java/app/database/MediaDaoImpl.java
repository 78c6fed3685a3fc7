package app.database;

import android.database.Cursor;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaModel;
import app.persistence.Database;
import app.persistence.InsertionAdapter;
import app.persistence.QueryStatement;
import app.persistence.SharedStatement;
import app.persistence.util.CursorUtils;
import app.persistence.util.DbUtils;
import app.sqlite.SqlStatement;

public final class MediaDaoImpl extends MediaDao {
    public final Database __db;

    public final InsertionAdapter<MediaModel> __insertionAdapterOfMediaModel;

    public final SharedStatement __preparedStmtOfUpdateTimestamp;

    public final SharedStatement __preparedStmtOfDeleteByPath;

    public MediaDaoImpl(Database __db) {
        super(0);
        this.__db = __db;
        this.__insertionAdapterOfMediaModel = new InsertionAdapter<MediaModel>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a uid of 0 into NULL, so an unset uid is not stored as key 0. OR
                // ABORT makes a constraint conflict throw, which leaves the transaction unmarked
                // so it rolls back.
                return "INSERT OR ABORT INTO `MediaModelDB` (`uid`,`media_name`,`media_path`,`media_mime_type`,`Media_type`,`timeStamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SqlStatement stmt, MediaModel value) {
                // Indexes are 1-based and follow the column order of the INSERT above. Media_type
                // holds mediaCategory.
                stmt.bindLong(1, value.uid);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                if (value.mediaPath == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.mediaPath);
                }
                if (value.mediaMimeType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.mediaMimeType);
                }
                stmt.bindLong(5, value.mediaCategory);
                stmt.bindLong(6, value.timeStamp);
            }
        };
        this.__preparedStmtOfUpdateTimestamp = new SharedStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE MediaModelDB SET timeStamp =? WHERE media_path =?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByPath = new SharedStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names ignore case, so this is the same table as MediaModelDB.
                final String _query = "DELETE from mediamodeldb WHERE media_path=?";
                return _query;
            }
        };
    }

    @Override
    public MediaModel findByNameAndPath(String name, String path) {
        final String _sql = "SELECT * FROM MediaModelDB WHERE media_name=? AND media_path=?";
        final QueryStatement _statement = QueryStatement.acquire(_sql, 2);
        int _argIndex = 1;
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
        final Cursor _cursor = DbUtils.query(this.__db, _statement, false, null);
        try {
            // Columns are looked up by name, so the SELECT * column order does not matter.
            final int _cursorIndexOfUid = CursorUtils.getColumnIndex(_cursor, "uid");
            final int _cursorIndexOfMediaName = CursorUtils.getColumnIndex(_cursor, "media_name");
            final int _cursorIndexOfMediaPath = CursorUtils.getColumnIndex(_cursor, "media_path");
            final int _cursorIndexOfMediaMimeType = CursorUtils.getColumnIndex(_cursor, "media_mime_type");
            final int _cursorIndexOfMediaType = CursorUtils.getColumnIndex(_cursor, "Media_type");
            final int _cursorIndexOfTimeStamp = CursorUtils.getColumnIndex(_cursor, "timeStamp");
            final MediaModel _result;
            if (_cursor.moveToFirst()) {
                _result = new MediaModel();
                _result.uid = _cursor.getLong(_cursorIndexOfUid);
                if (_cursor.isNull(_cursorIndexOfMediaName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfMediaName);
                }
                if (_cursor.isNull(_cursorIndexOfMediaPath)) {
                    _result.mediaPath = null;
                } else {
                    _result.mediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                }
                if (_cursor.isNull(_cursorIndexOfMediaMimeType)) {
                    _result.mediaMimeType = null;
                } else {
                    _result.mediaMimeType = _cursor.getString(_cursorIndexOfMediaMimeType);
                }
                _result.mediaCategory = _cursor.getInt(_cursorIndexOfMediaType);
                _result.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaModel> getAllMedia() {
        final String _sql = "SELECT * FROM MediaModelDB ORDER BY timeStamp DESC";
        final QueryStatement _statement = QueryStatement.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DbUtils.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtils.getColumnIndex(_cursor, "uid");
            final int _cursorIndexOfMediaName = CursorUtils.getColumnIndex(_cursor, "media_name");
            final int _cursorIndexOfMediaPath = CursorUtils.getColumnIndex(_cursor, "media_path");
            final int _cursorIndexOfMediaMimeType = CursorUtils.getColumnIndex(_cursor, "media_mime_type");
            final int _cursorIndexOfMediaType = CursorUtils.getColumnIndex(_cursor, "Media_type");
            final int _cursorIndexOfTimeStamp = CursorUtils.getColumnIndex(_cursor, "timeStamp");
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
                    _item.mediaPath = null;
                } else {
                    _item.mediaPath = _cursor.getString(_cursorIndexOfMediaPath);
                }
                if (_cursor.isNull(_cursorIndexOfMediaMimeType)) {
                    _item.mediaMimeType = null;
                } else {
                    _item.mediaMimeType = _cursor.getString(_cursorIndexOfMediaMimeType);
                }
                _item.mediaCategory = _cursor.getInt(_cursorIndexOfMediaType);
                _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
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
        this.__db.beginTransactionInternal();
        try {
            this.__insertionAdapterOfMediaModel.insert(mediaModel);
            // This must run before endTransaction, or the insert is rolled back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void save(MediaModel mediaModel) {
        this.__db.assertNotMainThread();
        this.__db.beginTransactionInternal();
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
        // The shared statement is taken before the transaction and freed in the finally block, so
        // a failed update still frees it. A null key updates no rows.
        final SqlStatement _stmt = this.__preparedStmtOfUpdateTimestamp.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, last);
        _argIndex = 2;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransactionInternal();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Free the shared statement for the next caller.
            if (_stmt == this.__preparedStmtOfUpdateTimestamp.statement) {
                this.__preparedStmtOfUpdateTimestamp.lock.set(false);
            }
        }
    }

    @Override
    public void deleteByPath(String key) {
        this.__db.assertNotSuspendingTransaction();
        final SqlStatement _stmt = this.__preparedStmtOfDeleteByPath.acquire();
        int _argIndex = 1;
        if (key == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, key);
        }
        this.__db.assertNotMainThread();
        this.__db.beginTransactionInternal();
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
        if (_stmt == this.__preparedStmtOfDeleteByPath.statement) {
            this.__preparedStmtOfDeleteByPath.lock.set(false);
        }
    }

    @Override
    public List<Certificate> verifyCertificates(List<Certificate> certificates, String host) {
        // Not supported by the database implementation.
        throw new UnsupportedOperationException();
    }
}
