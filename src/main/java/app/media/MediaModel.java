/*
 * Room entity for one stored document, mapped to the MediaModelDB table. The fields are public,
 * and Room reads and writes them by their column names.
 */
package app.media;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored document: a row of the MediaModelDB table.
 */
@Entity(tableName = "MediaModelDB")
public class MediaModel {
    /**
     * Leave uid at 0 when inserting, and Room generates the key.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;

    @ColumnInfo(name = "media_name")
    public String name;

    @ColumnInfo(name = "media_path")
    public String path;

    /**
     * Queries must use the column name media_mime_type, which differs from the field name.
     */
    @ColumnInfo(name = "media_mime_type")
    public String extension;

    @ColumnInfo(name = "Media_type")
    public int mediaType;

    @ColumnInfo(name = "timeStamp")
    public long timestamp;
}
