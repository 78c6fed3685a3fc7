/*
 * Handles the accept button of the terms bottom sheet. If the checkbox is ticked, it saves
 * acceptance to preferences and dismisses the sheet. Offline, it then posts NAVIGATE_ACTION after
 * 1000 ms; online, it starts an open-ads load with an AcceptTermsCallback. If the box is unticked,
 * it shows a toast instead.
 */
package ui.splash

import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.Toast
import com.pelmenix.vizio.screencast.R
import ads.AdManager
import ads.MediaUtils
import com.pelmenix.vizio.screencast.activities.SplashActivity
import com.pelmenix.vizio.screencast.app.MyApplication
import kotlin.jvm.internal.Ref

class AcceptTermsClickListener(private val clickButton: Ref.ObjectRef<Boolean>, private val fragment: SplashActivity.TermsBottomSheet) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The shared flag turns away repeat clicks, so once the terms are accepted, further clicks
        // do nothing.
        if (clickButton.element == false) {
            clickButton.element = true
            val accTerms = fragment.findCachedViewById(R.id.accept_term) as CheckBox?
            if (accTerms?.isChecked == true) {
                val prefsHelper = MyApplication.instance?.getPrefsHelper()
                if (prefsHelper != null) {
                    prefsHelper.mEditor.putBoolean("KEY_FOR_ACCEPT_TERMS", true)
                    prefsHelper.mEditor.commit()
                }
                if (!MediaUtils.isNetworkAvailable(SplashActivity.appContext)) {
                    fragment.dialog?.dismiss()
                    Handler().postDelayed(SplashDelayedAction.NAVIGATE_ACTION, 1000)
                } else {
                    fragment.dialog?.dismiss()
                    val activity = SplashActivity.appContext as SplashActivity
                    AdManager.controller.loadOpenAds(activity, AcceptTermsCallback(activity))
                }
            } else {
                // Clearing the flag lets the user tick the box and press again.
                clickButton.element = false
                Toast.makeText(
                    fragment.requireActivity(),
                    "please accept our terms and conditions.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
