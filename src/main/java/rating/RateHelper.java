/*
 * Tries the market scheme first and falls back to the https store URL only when no activity
 * handles it. Both intents carry FLAG_ACTIVITY_NEW_TASK, so a non-activity Context such as the
 * application can call it.
 */
package rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the store page of an app (this app when packageName is null), in the store app when one
 * is installed, else in the browser.
 */
public final class RateHelper {
    private RateHelper() {
    }

    public static void openStorePage(Context context, String packageName) {
        // A null packageName is replaced by the caller's own package name, so the page shown is
        // this app's.
        String id = packageName != null ? packageName : context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The fallback has no catch, so if nothing handles the web URL either, the exception
            // reaches the caller.
            context.startActivity(web);
        }
    }
}
