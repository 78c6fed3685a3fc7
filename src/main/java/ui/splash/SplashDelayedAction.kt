/*
 * A Runnable whose integer mode picks its action: mode 0, exposed as NAVIGATE_ACTION, opens the
 * splash activity's permission screen, and any other mode, as NOOP_ACTION, does nothing.
 */
package ui.splash

import com.pelmenix.vizio.screencast.activities.SplashActivity

class SplashDelayedAction(private val mode: Int) : Runnable {

    companion object {

        val NAVIGATE_ACTION: Runnable = SplashDelayedAction(0)

        val NOOP_ACTION: Runnable = SplashDelayedAction(1)
    }

    override fun run() {
        when (mode) {
            0 -> {
                (SplashActivity.appContext as SplashActivity).openPermissionScreen()
            }
            else -> {
                // no op
            }
        }
    }
}
