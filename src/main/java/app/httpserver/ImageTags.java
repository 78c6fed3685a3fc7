/*
 * Builds an img tag whose source is this server's base URL plus the HTML-encoded path;
 * String.valueOf turns a null path into the text "null".
 */
package app.httpserver;

import android.text.TextUtils;

import com.pelmenix.vizio.screencast.app.MyApplication;

import util.AdHostCallback;

public class ImageTags {
    public static String imgTag(String path) {
        StringBuilder builder = new StringBuilder("<img src=\"");
        builder.append(AdHostCallback.getBaseUrl(MyApplication.getAppContext()));
        builder.append(TextUtils.htmlEncode(String.valueOf(path)));
        builder.append("\">\n<br>");
        return builder.toString();
    }
}
