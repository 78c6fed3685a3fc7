/*
 * Converts between Date values and ISO-8601 strings in UTC with millisecond precision. Each thread
 * gets its own SimpleDateFormat, because one instance must not be shared across threads. Null
 * input and unparsable strings both become JSONException.
 */
package app.json;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public final class JsonDates {

    public static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        public DateFormat initialValue() {
            // The 'Z' is matched as literal text, not read as a zone. This only gives correct
            // times because the format's zone is set to UTC on the next line.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat;
        }
    };

    
    public static Date parseDate(String dateString) throws JSONException {
        if (dateString == null) {
            throw new JSONException("date cannot be null");
        }

        try {
            // DateFormat.parse reads from the start of the string and can stop before its end, so
            // trailing text after a valid timestamp does not cause an error.
            return dateFormat.get().parse(dateString);
        } catch (ParseException p) {
            // The ParseException is rethrown as a JSONException carrying only its message.
            throw new JSONException(p.getMessage());
        }
    }

    
    public static String formatDate(Date date) throws JSONException {
        if (date == null) {
            throw new JSONException("date cannot be null");
        }

        return dateFormat.get().format(date);
    }
}
