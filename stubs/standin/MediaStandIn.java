// Stand-in for Android's media provider (authority "media", the MediaStore.Images/Video/Audio tables),
// which the Robolectric host lacks: indexes the real image, video and audio files of one folder.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The folder is set by {@link #setFolder(File)} or the system property standin.media.dir; it is
 * scanned (with its subfolders) on every query, so files added later are found. A test or run
 * registers it, e.g. {@code Robolectric.setupContentProvider(MediaStandIn.class, "media")}.
 * <p>
 * URIs: content://media/VOLUME/images|video|audio/media, the tables the app's lists query. The rows go
 * through an in-memory SQLite table, so selection, selection args and sort order are applied as the
 * caller writes them.
 * <p>
 * Columns, those the app reads: _id, _data, _display_name, _size, mime_type, date_added (s), datetaken
 * (ms), bucket_id (hash of the lower-case folder path), bucket_display_name, width, height, artist (the
 * last three always null: the app reads no value of them), duration (ms; video and audio: read from the
 * MP4/3GP/MOV/M4A boxes or the first MP3 frame, else 0).
 */
public class MediaStandIn extends ContentProvider {
    private static volatile File folder;

    static final String[] COLUMNS = {
            "_id", "_data", "_display_name", "_size", "mime_type", "date_added", "datetaken",
            "bucket_id", "bucket_display_name", "width", "height", "artist", "duration"};

    private static final List<String> TEXT_COLUMNS = Arrays.asList(
            "_data", "_display_name", "mime_type", "bucket_display_name", "artist");

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    private static final List<String> MP4_TYPES = Arrays.asList("video/mp4", "video/3gpp", "video/quicktime", "audio/mp4");

    static {
        String[][] types = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"},
                {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"mov", "video/quicktime"},
                {"mkv", "video/x-matroska"}, {"webm", "video/webm"},
                {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"wav", "audio/x-wav"},
                {"ogg", "audio/ogg"}, {"flac", "audio/flac"}};
        for (String[] type : types) {
            MIME_TYPES.put(type[0], type[1]);
        }
    }

    /** Sets the indexed folder (null: back to the system property standin.media.dir). */
    public static void setFolder(File dir) {
        folder = dir;
    }

    static File folder() {
        if (folder != null) {
            return folder;
        }
        String dir = System.getProperty("standin.media.dir");
        return dir == null ? null : new File(dir);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = kind(uri);
        if (kind == null) {
            return null;
        }
        List<Object[]> rows = scan(kind);
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            // Typed columns, so a text argument such as a bucket id matches the integer stored.
            StringBuilder create = new StringBuilder("CREATE TABLE files (_id INTEGER PRIMARY KEY");
            for (int i = 1; i < COLUMNS.length; i++) {
                create.append(", ").append(COLUMNS[i]).append(TEXT_COLUMNS.contains(COLUMNS[i]) ? " TEXT" : " INTEGER");
            }
            db.execSQL(create.append(")").toString());
            String insert = "INSERT INTO files VALUES (" + String.join(",", Collections.nCopies(COLUMNS.length, "?")) + ")";
            for (Object[] row : rows) {
                db.execSQL(insert, row);
            }
            try (Cursor cursor = db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
                MatrixCursor result = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
                while (cursor.moveToNext()) {
                    Object[] values = new Object[cursor.getColumnCount()];
                    for (int i = 0; i < values.length; i++) {
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                values[i] = cursor.getLong(i);
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                values[i] = cursor.getDouble(i);
                                break;
                            case Cursor.FIELD_TYPE_NULL:
                                values[i] = null;
                                break;
                            default:
                                values[i] = cursor.getString(i);
                        }
                    }
                    result.addRow(values);
                }
                if (getContext() != null) {
                    result.setNotificationUri(getContext().getContentResolver(), uri);
                }
                return result;
            }
        } finally {
            db.close();
        }
    }

    // The app only queries the media tables.
    @Override
    public String getType(Uri uri) {
        // Android's media provider answers a directory MIME type for these table URIs, and an item
        // type for a single-row URI. This stub answers null for every URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Android's provider accepts inserts, updates and deletes on the media tables, given the
        // needed permissions. Here all three throw UnsupportedOperationException.
        throw new UnsupportedOperationException("read-only media index: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media index: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only media index: " + uri);
    }

    /** The table a URI names: "image", "video" or "audio" (the MIME types' first part), else null. */
    static String kind(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 3 || !segments.get(2).equals("media")) {
            return null;
        }
        switch (segments.get(1)) {
            case "images":
                return "image";
            case "video":
            case "audio":
                return segments.get(1);
            default:
                return null;
        }
    }

    /**
     * One row per media file of this kind in the folder, in path order; ids count every media file in
     * that order, so they stay the same between scans.
     */
    static List<Object[]> scan(String kind) {
        List<File> files = new ArrayList<>();
        File root = folder();
        if (root != null) {
            collect(root, files);
        }
        files.sort((a, b) -> a.getAbsolutePath().compareTo(b.getAbsolutePath()));
        List<Object[]> rows = new ArrayList<>();
        // Ids are positions among all media files of every kind, in path order. For example, with
        // a.jpg, b.mp4 and c.jpg, the images get ids 1 and 3. Adding 0.mp3 then shifts every id up
        // by one, whereas Android's provider keeps a row's id once it is assigned.
        long id = 1;
        for (File file : files) {
            if (mimeType(file).startsWith(kind + "/")) {
                rows.add(row(id, file));
            }
            id++;
        }
        return rows;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else if (mimeType(child) != null) {
                out.add(child);
            }
        }
    }

    static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    private static Object[] row(long id, File file) {
        String mime = mimeType(file);
        File parent = file.getParentFile();
        long modified = file.lastModified();
        Long durationMs = null;
        if (!mime.startsWith("image/")) {
            try {
                // Android's scanner fills in the duration for every format it can parse. Here only
                // MP3 and MP4-family files get one; mkv, webm, aac, wav, ogg and flac always get
                // 0.
                durationMs = mime.equals("audio/mpeg") ? mp3Duration(file)
                        : MP4_TYPES.contains(mime) ? mp4Duration(file) : 0L;
            } catch (IOException | RuntimeException e) {
                // Unreadable metadata leaves the duration at 0, as for a file the scanner cannot parse.
                durationMs = 0L;
            }
        }
        return new Object[] {
                id, file.getAbsolutePath(), file.getName(), file.length(), mime, modified / 1000, modified,
                parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode(), parent.getName(), null, null, null,
                durationMs};
    }

    // ISO base media file (MP4, 3GP, MOV, M4A): the duration of moov/mvhd, else 0.
    private static long mp4Duration(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long[] moov = findBox(in, 0, in.length(), "moov");
            long[] mvhd = moov == null ? null : findBox(in, moov[0], moov[1], "mvhd");
            if (mvhd == null) {
                return 0;
            }
            in.seek(mvhd[0]);
            int version = in.readUnsignedByte();
            in.skipBytes(3);
            long timescale;
            long duration;
            if (version == 1) {
                in.skipBytes(16);
                timescale = in.readInt() & 0xffffffffL;
                duration = in.readLong();
            } else {
                in.skipBytes(8);
                timescale = in.readInt() & 0xffffffffL;
                duration = in.readInt() & 0xffffffffL;
            }
            return timescale > 0 ? duration * 1000 / timescale : 0;
        }
    }

    // Returns {content start, box end} of the first box of this type in [from, to).
    private static long[] findBox(RandomAccessFile in, long from, long to, String type) throws IOException {
        long pos = from;
        byte[] name = new byte[4];
        while (pos + 8 <= to) {
            in.seek(pos);
            long size = in.readInt() & 0xffffffffL;
            in.readFully(name);
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header) {
                return null;
            }
            if (new String(name, StandardCharsets.ISO_8859_1).equals(type)) {
                return new long[] {pos + header, Math.min(pos + size, to)};
            }
            pos += size;
        }
        return null;
    }

    private static final int[] MP3_BITRATES_V1_L3 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MP3_BITRATES_V2_L3 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    // The duration from the first frame's bit rate (constant bit rate), after an ID3v2 tag; else 0.
    private static long mp3Duration(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long audioStart = 0;
            byte[] head = new byte[10];
            in.readFully(head);
            if (head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                audioStart = 10 + (((head[6] & 0x7f) << 21) | ((head[7] & 0x7f) << 14) | ((head[8] & 0x7f) << 7) | (head[9] & 0x7f));
            }
            long pos = audioStart;
            long end = Math.min(in.length(), audioStart + 65536);
            while (pos + 4 <= end) {
                in.seek(pos);
                int b0 = in.readUnsignedByte();
                int b1 = in.readUnsignedByte();
                if (b0 == 0xff && (b1 & 0xe0) == 0xe0 && ((b1 >> 1) & 3) == 1) {
                    int b2 = in.readUnsignedByte();
                    boolean mpeg1 = ((b1 >> 3) & 3) == 3;
                    int index = (b2 >> 4) & 0xf;
                    if (index > 0 && index < 15) {
                        int kbps = (mpeg1 ? MP3_BITRATES_V1_L3 : MP3_BITRATES_V2_L3)[index];
                        // The bytes from this frame to the end of the file are divided by the
                        // first frame's bit rate. For example, 1,000,000 bytes at 128 kbps gives
                        // 1,000,000 × 8 / 128 = 62,500 ms. A variable-bit-rate file gets whatever
                        // its first frame's rate implies, where Android reads the real length.
                        return (in.length() - pos) * 8 / kbps;
                    }
                }
                pos++;
            }
            return 0;
        }
    }
}
