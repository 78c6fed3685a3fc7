/*
 * On click, finishes the splash activity together with the activities below it that share its
 * affinity.
 */
package ui.splash

import android.view.View
import com.pelmenix.vizio.screencast.activities.SplashActivity

object FinishAppClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        (SplashActivity.appContext as SplashActivity).finishAffinity()
    }

}
