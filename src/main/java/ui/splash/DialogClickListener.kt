/*
 * One class serves both buttons, chosen by the mode given at construction. Any mode other than 0
 * acts as Update.
 */
package ui.splash

import android.content.Intent
import android.net.Uri
import android.view.View
import com.pelmenix.vizio.screencast.activities.SplashActivity
import rating.RateHelper

/**
 * Buttons of the update dialog. Mode 0 ("Later") closes it and goes on as with a saved config;
 * mode 1 ("Update") opens the config's download URL, or the store page when there is none.
 */
class DialogClickListener(private val activity: SplashActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (mode == 0) {
            activity.updateDialog?.dismiss()
            // Dismisses before continuing, so the next splash step does not run under the dialog.
            activity.apiCallback.onSuccess()
        } else {
            val url = activity.remoteConfig?.versionDownloadUrl
            // isNullOrEmpty covers both a missing config (remoteConfig null) and a blank URL. For
            // example, "" opens this app's store page through RateHelper. The Update branch leaves
            // the dialog open.
            if (url.isNullOrEmpty()) {
                RateHelper.openStorePage(activity, null)
            } else {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }
}
