/*
 * Links the ad flow's onFinished to SplashActivity.openPermissionScreen, so the permission screen
 * opens only when the ad flow ends.
 */
package ui.splash

import ads.AdManager
import com.pelmenix.vizio.screencast.activities.SplashActivity

/**
 * End of the app-open ad chain at the splash: go on to the permission screen.
 */
class AcceptTermsCallback(private val activity: SplashActivity) : AdManager.AdsController.OpenAdsListener {
    override fun onFinished() {
        activity.openPermissionScreen()
    }
}
