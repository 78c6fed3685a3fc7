package splash

import ads.AdManager
import com.pelmenix.vizio.screencast.activities.PermissionActivity

/**
 * Told by AdManager.loadAd once the interstitial for the next screens is requested; the permission
 * screen then waits for the user's tap, so there is nothing to go on with.
 */
class AdLoadListener(private val activity: PermissionActivity) : AdManager.AdsController.AdCompletionListener {
    override fun onComplete() {
    }
}
