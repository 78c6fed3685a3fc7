package app.httpserver;

import android.os.Environment;
import android.text.TextUtils;

import com.pelmenix.vizio.screencast.app.MyApplication;

import i6.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class FileServer extends a_2 {
    public static i6.a_2.n_2 createResponse(i6.a_2.n_2.d_2 status, String mimeType, String text) {
        i6.a_2.n_2 response = i6.a_2.e(status, mimeType, text);
        response.i.put("Accept-Ranges", "bytes");
        return response;
    }

    @Override
    public i6.a_2.n_2 g(i6.a_2.m_2 session) {
        i6.a_2.n_2.d_2 okStatus = i6.a_2.n_2.d_2.OK;
        i6.a_2.l_2 httpSession = (i6.a_2.l_2) session;
        if (TextUtils.isEmpty(httpSession.f) || httpSession.f.equals("/") || "browse".equalsIgnoreCase(httpSession.k)) {
            String uri = httpSession.f;
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            String path;
            File[] listFiles;
            if (!"/".equals(uri) && !uri.trim().isEmpty()) {
                path = uri.trim();
                listFiles = new File(path).listFiles();
            } else {
                listFiles = externalStorageDirectory.listFiles();
                path = "";
            }
            StringBuilder header = android.support.v4.media.e_2.a("<!DOCTYPE html>\n<html lang=\"en-US\">\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n<title>Browsing ");
            header.append(c.e_2.i());
            header.append("</title>\n</head>\n<body>\n... up ...<br><br>\n");
            String html = header.toString();
            if (listFiles != null) {
                for (File file : listFiles) {
                    String absolutePath = file.getAbsolutePath();
                    String escapedPath = TextUtils.htmlEncode(absolutePath);
                    StringBuilder page = android.support.v4.media.e_2.a(html);
                    StringBuilder link = android.support.v4.media.e_2.a("<a href=\"");
                    link.append(c.e_2.j(MyApplication.getAppContext()));
                    link.append(escapedPath);
                    // Playable or viewable files link directly, everything else opens the browser view
                    link.append((!(absolutePath != null && absolutePath.toLowerCase().contains(".apk")) && (c.i_2.f(absolutePath) || c.i_2.g(absolutePath) || c.i_2.e(absolutePath) || (absolutePath != null && absolutePath.toLowerCase().contains(".pdf")) || (absolutePath != null && (absolutePath.toLowerCase().contains(".txt") || absolutePath.toLowerCase().contains(".log")))) ? "" : "?browse"));
                    link.append("\" alt=\"\">");
                    link.append(escapedPath);
                    link.append("</a>\n<br>");
                    page.append(link.toString());
                    html = page.toString();
                }
            } else {
                if (c.i_2.g(path)) {
                    StringBuilder page = android.support.v4.media.e_2.a(html);
                    StringBuilder video = android.support.v4.media.e_2.a(" <video width=\"320\" height=\"240\" controls>\n  <source src=\"");
                    video.append(c.e_2.j(MyApplication.getAppContext()));
                    video.append(TextUtils.htmlEncode(path));
                    video.append("\" type=\"video/mp4\">\n  Your browser does not support the video tag.\n</video> ");
                    page.append(video.toString());
                    html = page.toString();
                } else if (c.i_2.f(path)) {
                    StringBuilder page = android.support.v4.media.e_2.a(html);
                    page.append(ImageTags.imgTag(path));
                    html = page.toString();
                } else if (c.i_2.e(path)) {
                    StringBuilder page = android.support.v4.media.e_2.a(html);
                    page.append(ImageTags.imgTag(path));
                    html = page.toString();
                } else {
                    StringBuilder page = android.support.v4.media.e_2.a(html);
                    page.append(ImageTags.imgTag(path));
                    html = page.toString();
                }
            }
            return i6.a_2.e(okStatus, "text/html", html + "\n</body>\n</html>\n");
        }
        Map<String, String> headers = httpSession.i;
        int method = httpSession.g;
        String uri = httpSession.f;
        HashMap<String, String> files = new HashMap<>();
        if (r.g_2.m(3, method) || r.g_2.m(2, method)) {
            try {
                httpSession.g(files);
            } catch (IOException e) {
                return plainTextResponse(android.support.v4.media.e_2.a("Internal Error IO Exception: ").append(e.getMessage()).toString());
            } catch (i6.a_2.o_2 responseException) {
                return i6.a_2.e(responseException.e, "text/plain", responseException.getMessage());
            }
        }
        File file = new File(uri);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            entry.getKey();
            entry.getValue();
        }
        int lastIndexOf = uri.lastIndexOf(46);
        String mimeType = null;
        if (lastIndexOf >= 0) {
            // Load the MIME type table on first use
            if (i6.a_2.l == null) {
                i6.a_2.l = new HashMap<>();
                i6.a_2.c(i6.a_2.l, "META-INF/nanohttpd/default-mimetypes.properties");
                i6.a_2.c(i6.a_2.l, "META-INF/nanohttpd/mimetypes.properties");
                if (i6.a_2.l.isEmpty()) {
                    i6.a_2.k.log(Level.WARNING, "no mime types found in the classpath! please provide mimetypes.properties");
                }
            }
            mimeType = i6.a_2.l.get(uri.substring(lastIndexOf + 1).toLowerCase());
        }
        String contentType = mimeType == null ? "application/octet-stream" : mimeType;
        String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + file.length()).hashCode());
        long end = -1;
        long start = 0;
        // Parse "bytes=start-end" from the Range header
        String range = headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String rangeValue = range.substring(6);
            int indexOf = rangeValue.indexOf(45);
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
            if (range != null && start >= 0) {
                if (start >= length) {
                    i6.a_2.n_2 response = createResponse(i6.a_2.n_2.d_2.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    response.i.put("Content-Range", "bytes 0-0/" + length);
                    response.i.put("ETag", etag);
                    return response;
                }
                if (end < 0) {
                    end = length - 1;
                }
                long rangeLength = (end - start) + 1;
                if (rangeLength < 0) {
                    rangeLength = 0;
                }
                LimitedFileInputStream limitedFileInputStream = new LimitedFileInputStream(file, rangeLength);
                limitedFileInputStream.skip(start);
                i6.a_2.n_2 response = i6.a_2.d(i6.a_2.n_2.d_2.PARTIAL_CONTENT, contentType, limitedFileInputStream, rangeLength);
                response.i.put("Accept-Ranges", "bytes");
                response.i.put("Content-Length", "" + rangeLength);
                response.i.put("Content-Range", "bytes " + start + "-" + end + "/" + length);
                response.i.put("ETag", etag);
                return response;
            }
            if (etag.equals(headers.get("if-none-match"))) {
                return createResponse(i6.a_2.n_2.d_2.NOT_MODIFIED, contentType, "");
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            i6.a_2.n_2 response = i6.a_2.d(okStatus, contentType, fileInputStream, fileInputStream.available());
            response.i.put("Accept-Ranges", "bytes");
            response.i.put("Content-Length", "" + length);
            response.i.put("ETag", etag);
            return response;
        } catch (IOException e) {
            return plainTextResponse("Forbidden: Reading file failed");
        }
    }

    public FileServer(int port) {
        super(port);
    }

    public static i6.a_2.n_2 plainTextResponse(String text) {
        return createResponse(i6.a_2.n_2.d_2.OK, "text/plain", text);
    }
}
