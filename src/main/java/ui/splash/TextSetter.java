/*
 * The builder is changed in place, so repeated calls keep growing the same text: appending "a" and
 * then "b" shows "ab".
 */
package ui.splash;

import android.widget.TextView;

/**
 * Appends a value to the given text and shows the result in the view.
 */
public final class TextSetter {
    private TextSetter() {
    }

    public static void appendAndSet(StringBuilder builder, String value, TextView view) {
        builder.append(value);
        view.setText(builder.toString());
    }
}
