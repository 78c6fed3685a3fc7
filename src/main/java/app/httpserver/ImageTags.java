package app.httpserver;

import android.support.v4.media.e_2;
import android.text.TextUtils;

import com.pelmenix.vizio.screencast.app.MyApplication;

public class ImageTags {
    public static String imgTag(String path) {
        StringBuilder builder = e_2.a("<img src=\"");
        builder.append(c.e_2.j(MyApplication.getAppContext()));
        builder.append(TextUtils.htmlEncode(String.valueOf(path)));
        builder.append("\">\n<br>");
        return builder.toString();
    }
}
