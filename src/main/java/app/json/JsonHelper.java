/*
 * Reads optional fields from a JSONObject and writes optional fields with a JSONStringer. On
 * reading, a missing key becomes null. On writing, a null value or list leaves its key out
 * entirely. The writers must be called while the stringer is inside an object, because each one
 * starts with key().
 */
package app.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import com.microsoft.appcenter.ingestion.models.Model;

public class JsonHelper {
    public static Long optLong(JSONObject json, String name) throws JSONException {
        // has() is also true for a key whose value is JSON null. getLong then throws, so only a
        // missing key gives null.
        return json.has(name)
                ? json.getLong(name)
                : null;
    }

    public static Integer optInteger(JSONObject json, String name) throws JSONException {
        return json.has(name)
                ? json.getInt(name)
                : null;
    }

    public static List<String> optStringList(JSONObject json, String key) throws JSONException {
        // optJSONArray gives null both when the key is missing and when its value is not an array.
        // Either case returns null instead of throwing.
        JSONArray itemsArray = json.optJSONArray(key);
        if (itemsArray == null) {
            return null;
        }

        List<String> items = new ArrayList<>(itemsArray.length());
        for (int i = 0; i < itemsArray.length(); i++) {
            items.add(itemsArray.getString(i));
        }

        return items;
    }

    
    public static void putIfNotNull(JSONStringer stringer, String key, Object value) throws JSONException {
        if (value != null) {
            stringer.key(key).value(value);
        }
    }

    
    public static void putStringArray(
            JSONStringer stringer, String key, List<String> values) throws JSONException {

        if (values != null) {
            // A null list omits the key, but an empty list writes the key with [].
            stringer.key(key).array();
            for (String value : values) {
                stringer.value(value);
            }
            stringer.endArray();
        }
    }

    
    public static void putObjectArray(
            JSONStringer stringer, String key, List<? extends Model> values)
            throws JSONException {
        if (values != null) {
            stringer.key(key).array();
            for (Model value : values) {
                // Each model writes only its own fields, so the braces around it are opened and
                // closed here.
                stringer.object();
                value.write(stringer);
                stringer.endObject();
            }
            stringer.endArray();
        }
    }
}
