/*
 * Looks the button up through the sheet's findCachedViewById each time the box changes. When the
 * view is not found, the ?. calls do nothing. Unticking the box sets both properties back to
 * false.
 */
package ui.splash

import android.widget.CompoundButton
import com.pelmenix.vizio.screencast.R
import com.pelmenix.vizio.screencast.activities.SplashActivity

/**
 * "Get started" is clickable and shown pressed only while the accept box is ticked.
 */
class AcceptCheckListener(private val fragment: SplashActivity.TermsBottomSheet) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val btnGetStarted = fragment.findCachedViewById(R.id.btnGetStarted)
        btnGetStarted?.isClickable = isChecked
        btnGetStarted?.isPressed = isChecked
    }
}
