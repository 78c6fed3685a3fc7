/*
 * Static helpers with no shared state: they colour the status bar, ask system services about the
 * network and running services, format durations and byte sizes as text, count rows from a content
 * provider and map a device key to a drawable. formatTime builds on formatDuration by trimming one
 * leading zero. Every other method stands alone, so the helpers can be called in any order.
 */
package ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.pelmenix.vizio.screencast.R;

import java.util.Locale;

/**
 * Static helpers shared by the screens, the adapters and the service.
 */
public class MediaUtils {

    /**
     * Setup every screen runs right after setContentView: the app's status-bar colour.
     */
    public static void init(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
    }

    /**
     * Gives false when there is no context, no connectivity service or no active network.
     * Otherwise it reports whether the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Compares each running service's fully qualified class name with serviceClass.getName(). The
     * Integer.MAX_VALUE limit asks for every entry. The context must not be null, since it is used
     * at once.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Milliseconds as mm:ss, or h:mm:ss from one hour up; "00:00" below one second, which the
     * media lists treat as no duration.
     */
    public static String formatDuration(long millis) {
        // Integer division drops the leftover milliseconds, so 59999 gives 59 seconds. For
        // example, 3723000 ms is 3723 s, which is 1 hour, 2 minutes and 3 seconds, giving 1:02:03.
        // 125000 ms gives 02:05.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The player's clock: m:ss, or h:mm:ss from one hour up.
     */
    public static String formatTime(int millis) {
        // Only one leading zero is dropped. 125000 gives 02:05 and then 2:05, and 500 gives 00:00
        // and then 0:00. An hour value never starts with 0, so 3723000 stays 1:02:03.
        String time = formatDuration(millis);
        return time.startsWith("0") ? time.substring(1) : time;
    }

    /**
     * Bytes as B, KB, MB or GB with one decimal.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes;
        // unit starts at -1 but the loop always runs at least once, because bytes is at least 1024
        // here. So units[unit] is never read at -1.
        int unit = -1;
        // Divides by 1024 until the value is under 1024 or GB is reached. For example, 1536 bytes
        // gives 1.5 KB, and 5 TB stays in GB as 5120.0 GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Number of rows of uri that match the selection with its one argument (e.g. the items of
     * one album).
     */
    public static int getMediaCount(Context context, Uri uri, String selection, String arg) {
        // The selection must hold exactly one ? placeholder, which arg fills. A null cursor counts
        // as 0 rows.
        Cursor cursor = context.getContentResolver().query(uri, null, selection, new String[]{arg}, null);
        if (cursor == null) {
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Icon of the TV brand named in the key (the device name without spaces, lower case), or -1
     * when no brand matches.
     */
    public static int getIconResId(String key) {
        // contains is case-sensitive, so the key must already be lower case. The tests run in
        // order, so a key holding two brand names gets the icon of the first one tested.
        if (key == null) {
            return -1;
        } else if (key.contains("vizio")) {
            return R.drawable.ic_tv_vizio;
        } else if (key.contains("samsung")) {
            return R.drawable.ic_tv_samsung;
        } else if (key.contains("lg")) {
            return R.drawable.ic_tv_lg;
        } else if (key.contains("sony")) {
            return R.drawable.ic_tv_sony;
        } else if (key.contains("roku")) {
            return R.drawable.ic_tv_roku;
        }
        return -1;
    }
}
