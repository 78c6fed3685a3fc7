/*
 * Serves files on the device over HTTP with NanoHTTPD. Requests for the root, or carrying the
 * query "browse", get an HTML page: either a listing of a folder whose entries link back to this
 * server, or one file shown in a video or image tag. All other requests stream the file named by
 * the request path, and only files that pass isServed are sent. Single byte ranges get a 206
 * reply, and an ETag lets clients revalidate. Short text and error replies go through
 * createResponse, so they advertise range support.
 */
package app.httpserver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.pelmenix.vizio.screencast.app.MyApplication;

import fi.iki.elonen.NanoHTTPD;

import util.AdHostCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileServer extends NanoHTTPD {
    /**
     * Every short text reply, errors included, goes out through here, so clients see
     * "Accept-Ranges: bytes" before they ever ask for a range.
     */
    public static Response createResponse(Response.Status status, String mimeType, String text) {
        Response response = newFixedLengthResponse(status, mimeType, text);
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    @Override
    public Response serve(NanoHTTPD.IHTTPSession session) {
        Response.Status okStatus = Response.Status.OK;
        NanoHTTPD.IHTTPSession httpSession = session;
        // Browse mode: an empty path or "/" lists the top of external storage, and a query string
        // equal to "browse" (any case) lists that path; e.g. "/storage/emulated/0/DCIM?browse"
        // lists DCIM.
        if (TextUtils.isEmpty(httpSession.getUri()) || httpSession.getUri().equals("/") || "browse".equalsIgnoreCase(httpSession.getQueryParameterString())) {
            String uri = httpSession.getUri();
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            String path;
            File[] listFiles;
            if (!"/".equals(uri) && !uri.trim().isEmpty()) {
                path = uri.trim();
                // Only folders and files under external storage are browsed
                if (!isInside(new File(path), externalStorageDirectory)) {
                    return createResponse(Response.Status.FORBIDDEN, "text/plain", "Forbidden: " + path);
                }
                // listFiles returns null when the path is a file or can't be read, and that sends
                // it to the single-file view below.
                listFiles = new File(path).listFiles();
            } else {
                listFiles = externalStorageDirectory.listFiles();
                path = "";
            }
            StringBuilder header = new StringBuilder("<!DOCTYPE html>\n<html lang=\"en-US\">\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n<title>Browsing ");
            header.append(AdHostCallback.getIpAddress(MyApplication.getAppContext()));
            header.append("</title>\n</head>\n<body>\n... up ...<br><br>\n");
            String html = header.toString();
            if (listFiles != null) {
                for (File file : listFiles) {
                    // Each entry links to the base URL plus its HTML-encoded absolute path; html
                    // is rebuilt and reassigned on every pass, so it always holds the page so far.
                    String absolutePath = file.getAbsolutePath();
                    String escapedPath = TextUtils.htmlEncode(absolutePath);
                    StringBuilder page = new StringBuilder(html);
                    StringBuilder link = new StringBuilder("<a href=\"");
                    link.append(AdHostCallback.getBaseUrl(MyApplication.getAppContext()));
                    link.append(escapedPath);
                    // Playable or viewable files link directly, everything else opens the browser view
                    link.append((!(absolutePath != null && absolutePath.toLowerCase().contains(".apk")) && (isImage(absolutePath) || isVideo(absolutePath) || isAudio(absolutePath) || (absolutePath != null && absolutePath.toLowerCase().contains(".pdf")) || (absolutePath != null && (absolutePath.toLowerCase().contains(".txt") || absolutePath.toLowerCase().contains(".log")))) ? "" : "?browse"));
                    link.append("\" alt=\"\">");
                    link.append(escapedPath);
                    link.append("</a>\n<br>");
                    page.append(link.toString());
                    html = page.toString();
                }
            } else {
                // For a single file, videos get an mp4 player tag that points back at the file,
                // and every other kind, audio included, gets an img tag.
                if (isVideo(path)) {
                    StringBuilder page = new StringBuilder(html);
                    StringBuilder video = new StringBuilder(" <video width=\"320\" height=\"240\" controls>\n  <source src=\"");
                    video.append(AdHostCallback.getBaseUrl(MyApplication.getAppContext()));
                    video.append(TextUtils.htmlEncode(path));
                    video.append("\" type=\"video/mp4\">\n  Your browser does not support the video tag.\n</video> ");
                    page.append(video.toString());
                    html = page.toString();
                } else if (isImage(path)) {
                    StringBuilder page = new StringBuilder(html);
                    page.append(ImageTags.imgTag(path));
                    html = page.toString();
                } else if (isAudio(path)) {
                    StringBuilder page = new StringBuilder(html);
                    page.append(ImageTags.imgTag(path));
                    html = page.toString();
                } else {
                    StringBuilder page = new StringBuilder(html);
                    page.append(ImageTags.imgTag(path));
                    html = page.toString();
                }
            }
            return newFixedLengthResponse(okStatus, "text/html", html + "\n</body>\n</html>\n");
        }
        Map<String, String> headers = httpSession.getHeaders();
        Method method = httpSession.getMethod();
        String uri = httpSession.getUri();
        HashMap<String, String> files = new HashMap<>();
        // Only POST and PUT bodies are parsed, and this happens before the file check, so a body
        // error is reported even for a path that would be forbidden.
        if (Method.POST.equals(method) || Method.PUT.equals(method)) {
            try {
                httpSession.parseBody(files);
            } catch (IOException e) {
                // An I/O failure while reading the body is answered with status 200 and the
                // message as plain text.
                return plainTextResponse(new StringBuilder("Internal Error IO Exception: ").append(e.getMessage()).toString());
            } catch (NanoHTTPD.ResponseException responseException) {
                return newFixedLengthResponse(responseException.getStatus(), "text/plain", responseException.getMessage());
            }
        }
        File file = new File(uri);
        // The request path is taken as an absolute path on the device, and anything isServed
        // rejects gets 403 before a file is opened.
        if (!isServed(file)) {
            return createResponse(Response.Status.FORBIDDEN, "text/plain", "Forbidden: " + uri);
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            entry.getKey();
            entry.getValue();
        }
        String mimeType = getMimeTypeForFile(uri);
        String contentType = mimeType == null ? "application/octet-stream" : mimeType;
        // Hex hash of path, modification time and size joined into one string, so touching or
        // resizing the file usually changes it; e.g. a hash of -1 gives "ffffffff".
        String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + file.length()).hashCode());
        long end = -1;
        long start = 0;
        // Parse "bytes=start-end" from the Range header
        String range = headers.get("range");
        // Only a leading "start-end" pair is read. "bytes=100-199" gives start 100 and end 199.
        // "bytes=100-" fails on the empty end, leaving start 100 and end -1. "bytes=-500" has its
        // dash at index 0, so start stays 0 and the whole file goes out as a range.
        if (range != null && range.startsWith("bytes=")) {
            String rangeValue = range.substring(6);
            int indexOf = rangeValue.indexOf('-');
            if (indexOf > 0) {
                try {
                    start = Long.parseLong(rangeValue.substring(0, indexOf));
                    end = Long.parseLong(rangeValue.substring(indexOf + 1));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        try {
            long length = file.length();
            // Any Range header, even one that failed to parse, is answered as a range, so
            // If-None-Match is checked only on requests without one.
            if (range != null && start >= 0) {
                // A start at or past the end, e.g. "bytes=1000-" on a 1000-byte file, gets 416
                // with the total size in Content-Range.
                if (start >= length) {
                    Response response = createResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    response.addHeader("Content-Range", "bytes 0-0/" + length);
                    response.addHeader("ETag", etag);
                    return response;
                }
                // A missing or too large end is clamped to the last byte: "bytes=900-" on 1000
                // bytes gives end 999, 100 bytes, and "bytes 900-999/1000".
                if (end < 0 || end >= length) {
                    end = length - 1;
                }
                long rangeLength = (end - start) + 1;
                // An end before the start, e.g. "bytes=500-100", gives -399, which is sent as an
                // empty range.
                if (rangeLength < 0) {
                    rangeLength = 0;
                }
                LimitedFileInputStream limitedFileInputStream = new LimitedFileInputStream(file, rangeLength);
                // Skipping moves the stream to start, and the fixed length passed with it sets how
                // many bytes NanoHTTPD sends from there.
                limitedFileInputStream.skip(start);
                Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, contentType, limitedFileInputStream, rangeLength);
                response.addHeader("Accept-Ranges", "bytes");
                response.addHeader("Content-Length", "" + rangeLength);
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                response.addHeader("ETag", etag);
                return response;
            }
            if (etag.equals(headers.get("if-none-match"))) {
                return createResponse(Response.Status.NOT_MODIFIED, contentType, "");
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            Response response = newFixedLengthResponse(okStatus, contentType, fileInputStream, fileInputStream.available());
            response.addHeader("Accept-Ranges", "bytes");
            response.addHeader("Content-Length", "" + length);
            response.addHeader("ETag", etag);
            return response;
        } catch (IOException e) {
            // Any I/O error from opening, skipping or sizing the file, a missing file included,
            // becomes 403.
            return createResponse(Response.Status.FORBIDDEN, "text/plain", "Forbidden: Reading file failed");
        }
    }

    public FileServer(int port) {
        super(port);
    }

    public static Response plainTextResponse(String text) {
        return createResponse(Response.Status.OK, "text/plain", text);
    }

    // The files the app hands to the TV: those under external storage (as browsed) or in the app's
    // document folder (the pages PdfConverter writes), and the media files the media provider lists
    // wherever they are (on a memory card, say). Nothing else is served.
    static boolean isServed(File file) {
        Context context = MyApplication.getAppContext();
        // Entry 0 is the app's folder on primary storage; if that entry is null, isInside returns
        // false rather than throwing.
        if (isInside(file, Environment.getExternalStorageDirectory()) || isInside(file, ContextCompat.getExternalFilesDirs(context, null)[0])) {
            return true;
        }
        // Otherwise the image, video and audio tables are asked in turn whether a row's DATA
        // column equals the absolute path exactly. The first hit allows the file, and
        // try-with-resources closes each cursor.
        for (Uri table : new Uri[] {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI}) {
            try (Cursor cursor = context.getContentResolver().query(table, new String[] {MediaStore.MediaColumns.DATA},
                    MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return true;
                }
            }
        }
        return false;
    }

    // The file is the folder or lies in it, once links and ".." are resolved
    static boolean isInside(File file, File folder) {
        try {
            String path = file.getCanonicalPath();
            // Adding the separator keeps a sibling such as "/storage/emulated/01" from passing as
            // inside "/storage/emulated/0"; a path that can't be resolved counts as outside.
            return folder != null && (path.equals(folder.getCanonicalPath()) || path.startsWith(folder.getCanonicalPath() + File.separator));
        } catch (IOException e) {
            return false;
        }
    }

    // Media kind of a file, judged by the MIME type of its name
    static boolean isImage(String path) {
        // A null path is none of the three kinds, and only the name's extension decides, never the
        // file's contents.
        return path != null && getMimeTypeForFile(path).startsWith("image/");
    }

    static boolean isVideo(String path) {
        return path != null && getMimeTypeForFile(path).startsWith("video/");
    }

    static boolean isAudio(String path) {
        return path != null && getMimeTypeForFile(path).startsWith("audio/");
    }
}
