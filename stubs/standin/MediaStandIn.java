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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * The folder is set by {@link #setFolder(File)} or the system property standin.media.dir; it is
 * scanned (with its subfolders) on every query, so files added later are found. A test or run
 * registers it, e.g. {@code Robolectric.setupContentProvider(MediaStandIn.class, "media")}.
 * <p>
 * URIs: content://media/VOLUME/images|video|audio/media[/ID] and content://media/VOLUME/file[/ID]. The
 * rows go through an in-memory SQLite table, so selection, selection args and sort order are applied
 * as the caller writes them.
 * <p>
 * Columns: _id, _data, _display_name, title, _size, mime_type, media_type, date_added, date_modified (s),
 * datetaken (ms), bucket_id (hash of the lower-case folder path), bucket_display_name, relative_path,
 * width, height, duration (ms), artist, album. Sizes and durations are read from the files (images by
 * ImageIO, MP4/3GP/MOV boxes, MP3 frames and ID3 tags, WAV/AIFF/AU by javax.sound).
 */
public class MediaStandIn extends ContentProvider {
    private static volatile File folder;

    static final String[] COLUMNS = {
            "_id", "_data", "_display_name", "title", "_size", "mime_type", "media_type",
            "date_added", "date_modified", "datetaken", "bucket_id", "bucket_display_name",
            "relative_path", "width", "height", "duration", "artist", "album"};

    private static final List<String> TEXT_COLUMNS = Arrays.asList(
            "_data", "_display_name", "title", "mime_type", "bucket_display_name", "relative_path", "artist", "album");

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[][] types = {
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"}, {"heic", "image/heic"},
                {"mp4", "video/mp4"}, {"m4v", "video/mp4"}, {"3gp", "video/3gpp"}, {"mov", "video/quicktime"},
                {"mkv", "video/x-matroska"}, {"webm", "video/webm"}, {"avi", "video/avi"},
                {"mp3", "audio/mpeg"}, {"m4a", "audio/mp4"}, {"aac", "audio/aac"}, {"wav", "audio/x-wav"},
                {"ogg", "audio/ogg"}, {"flac", "audio/flac"}, {"amr", "audio/amr"}, {"aiff", "audio/x-aiff"},
                {"au", "audio/basic"}};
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
        Table table = Table.of(uri);
        if (table == null) {
            return null;
        }
        List<Object[]> rows = scan();
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            // Typed columns, so a text argument such as a bucket id matches the integer stored.
            StringBuilder create = new StringBuilder("CREATE TABLE files (_id INTEGER PRIMARY KEY");
            for (int i = 1; i < COLUMNS.length; i++) {
                create.append(", ").append(COLUMNS[i]).append(TEXT_COLUMNS.contains(COLUMNS[i]) ? " TEXT" : " INTEGER");
            }
            db.execSQL(create.append(")").toString());
            String insert = "INSERT INTO files VALUES (" + String.join(",", java.util.Collections.nCopies(COLUMNS.length, "?")) + ")";
            for (Object[] row : rows) {
                if (table.mediaType == 0 || table.mediaType == (Integer) row[6]) {
                    db.execSQL(insert, row);
                }
            }
            String where = selection;
            String[] args = selectionArgs;
            if (table.id != null) {
                where = where == null || where.isEmpty() ? "_id = ?" : "(" + where + ") AND _id = ?";
                args = args == null ? new String[] {table.id} : append(args, table.id);
            }
            try (Cursor cursor = db.query("files", projection, where, args, null, null, sortOrder)) {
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

    @Override
    public String getType(Uri uri) {
        Table table = Table.of(uri);
        if (table == null) {
            return null;
        }
        if (table.id == null) {
            return "vnd.android.cursor.dir/" + table.name;
        }
        for (Object[] row : scan()) {
            if (table.id.equals(String.valueOf(row[0]))) {
                return (String) row[5];
            }
        }
        return null;
    }

    // The app only reads the media tables.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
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

    private static String[] append(String[] args, String arg) {
        String[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = arg;
        return all;
    }

    /** One row per media file of the folder, in path order, so ids stay the same between scans. */
    static List<Object[]> scan() {
        List<File> files = new ArrayList<>();
        File root = folder();
        if (root != null) {
            collect(root, files);
        }
        files.sort((a, b) -> a.getAbsolutePath().compareTo(b.getAbsolutePath()));
        List<Object[]> rows = new ArrayList<>();
        long id = 1;
        for (File file : files) {
            rows.add(row(id++, file, root));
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

    private static Object[] row(long id, File file, File root) {
        String mime = mimeType(file);
        int mediaType = mime.startsWith("image/") ? 1 : mime.startsWith("audio/") ? 2 : 3;
        File parent = file.getParentFile();
        String parentPath = parent.getAbsolutePath();
        String relative = root.getAbsoluteFile().toPath().relativize(parent.toPath()).toString();
        long modified = file.lastModified();
        Info info = new Info();
        try {
            if (mediaType == 1) {
                info.readImage(file);
            } else if (mime.equals("audio/mpeg")) {
                info.readMp3(file);
            } else if (mime.equals("video/mp4") || mime.equals("video/3gpp") || mime.equals("video/quicktime")
                    || mime.equals("audio/mp4")) {
                info.readMp4(file);
            } else if (mediaType == 2) {
                info.readSampled(file);
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable metadata leaves the columns at their defaults, as for a file the scanner cannot parse.
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String title = info.title != null ? info.title : (dot > 0 ? name.substring(0, dot) : name);
        return new Object[] {
                id, file.getAbsolutePath(), name, title, file.length(), mime, mediaType,
                modified / 1000, modified / 1000, modified, parentPath.toLowerCase(Locale.ROOT).hashCode(), parent.getName(),
                relative.isEmpty() ? "" : relative + "/",
                info.width, info.height, mediaType == 1 ? null : info.durationMs,
                mediaType == 2 ? (info.artist != null ? info.artist : "<unknown>") : null,
                mediaType == 2 ? (info.album != null ? info.album : parent.getName()) : null};
    }

    /** The table a URI names: media type (0 = all files), MIME dir name and an optional row id. */
    static final class Table {
        final int mediaType;
        final String name;
        final String id;

        Table(int mediaType, String name, String id) {
            this.mediaType = mediaType;
            this.name = name;
            this.id = id;
        }

        static Table of(Uri uri) {
            List<String> segments = uri.getPathSegments();
            if (segments.size() < 2) {
                return null;
            }
            String kind = segments.get(1);
            if (kind.equals("file")) {
                return segments.size() <= 3 ? new Table(0, "file", segments.size() == 3 ? segments.get(2) : null) : null;
            }
            if (segments.size() < 3 || !segments.get(2).equals("media") || segments.size() > 4) {
                return null;
            }
            String id = segments.size() == 4 ? segments.get(3) : null;
            switch (kind) {
                case "images":
                    return new Table(1, "image", id);
                case "audio":
                    return new Table(2, "audio", id);
                case "video":
                    return new Table(3, "video", id);
                default:
                    return null;
            }
        }
    }

    /** What the scan reads from inside a file. */
    static final class Info {
        Integer width;
        Integer height;
        long durationMs;
        String title;
        String artist;
        String album;

        void readImage(File file) throws IOException {
            try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
                Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
                if (readers.hasNext()) {
                    ImageReader reader = readers.next();
                    try {
                        reader.setInput(in);
                        width = reader.getWidth(0);
                        height = reader.getHeight(0);
                    } finally {
                        reader.dispose();
                    }
                }
            }
        }

        void readSampled(File file) throws IOException {
            try {
                AudioFileFormat format = AudioSystem.getAudioFileFormat(file);
                if (format.getFrameLength() > 0 && format.getFormat().getFrameRate() > 0) {
                    durationMs = (long) (format.getFrameLength() * 1000.0 / format.getFormat().getFrameRate());
                }
            } catch (javax.sound.sampled.UnsupportedAudioFileException e) {
                // not a format javax.sound reads
            }
        }

        // ISO base media file: duration from moov/mvhd, picture size from the first video trak/tkhd.
        void readMp4(File file) throws IOException {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                long[] moov = findBox(in, 0, in.length(), "moov");
                if (moov == null) {
                    return;
                }
                long[] mvhd = findBox(in, moov[0], moov[1], "mvhd");
                if (mvhd != null) {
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
                    if (timescale > 0) {
                        durationMs = duration * 1000 / timescale;
                    }
                }
                long pos = moov[0];
                long[] trak;
                while ((trak = findBox(in, pos, moov[1], "trak")) != null) {
                    long[] tkhd = findBox(in, trak[0], trak[1], "tkhd");
                    if (tkhd != null && tkhd[1] - tkhd[0] >= 84) {
                        // width and height are the last 8 bytes, 16.16 fixed point
                        in.seek(tkhd[1] - 8);
                        int w = in.readInt() >>> 16;
                        int h = in.readInt() >>> 16;
                        if (w > 0 && h > 0) {
                            width = w;
                            height = h;
                            break;
                        }
                    }
                    pos = trak[1];
                }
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

        // ID3v2 text frames TIT2/TPE1/TALB; duration from the first frame's bit rate (constant bit rate).
        void readMp3(File file) throws IOException {
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                long audioStart = 0;
                byte[] head = new byte[10];
                in.readFully(head);
                if (head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                    int tagSize = ((head[6] & 0x7f) << 21) | ((head[7] & 0x7f) << 14) | ((head[8] & 0x7f) << 7) | (head[9] & 0x7f);
                    audioStart = 10 + tagSize;
                    if (head[3] >= 3) {
                        readId3Frames(in, 10, audioStart, head[3]);
                    }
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
                            durationMs = (in.length() - pos) * 8 / kbps;
                            return;
                        }
                    }
                    pos++;
                }
            }
        }

        private void readId3Frames(RandomAccessFile in, long from, long to, int version) throws IOException {
            long pos = from;
            byte[] id = new byte[4];
            while (pos + 10 <= to) {
                in.seek(pos);
                in.readFully(id);
                if (id[0] == 0) {
                    return;
                }
                int size = in.readInt();
                if (version >= 4) {
                    size = ((size >> 24 & 0x7f) << 21) | ((size >> 16 & 0x7f) << 14) | ((size >> 8 & 0x7f) << 7) | (size & 0x7f);
                }
                in.skipBytes(2);
                if (size <= 0 || pos + 10 + size > to) {
                    return;
                }
                String frame = new String(id, StandardCharsets.ISO_8859_1);
                if (frame.equals("TIT2") || frame.equals("TPE1") || frame.equals("TALB")) {
                    byte[] data = new byte[size];
                    in.readFully(data);
                    String text = id3Text(data);
                    if (frame.equals("TIT2")) {
                        title = text;
                    } else if (frame.equals("TPE1")) {
                        artist = text;
                    } else {
                        album = text;
                    }
                }
                pos += 10 + size;
            }
        }

        private static String id3Text(byte[] data) {
            java.nio.charset.Charset charset;
            switch (data[0]) {
                case 1:
                    charset = StandardCharsets.UTF_16;
                    break;
                case 2:
                    charset = StandardCharsets.UTF_16BE;
                    break;
                case 3:
                    charset = StandardCharsets.UTF_8;
                    break;
                default:
                    charset = StandardCharsets.ISO_8859_1;
            }
            String text = new String(data, 1, data.length - 1, charset);
            int nul = text.indexOf('\0');
            text = (nul >= 0 ? text.substring(0, nul) : text).trim();
            return text.isEmpty() ? null : text;
        }
    }
}
