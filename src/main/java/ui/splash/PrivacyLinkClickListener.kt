/*
 * One click handler serves two screens, chosen by which private-constructor argument is non-null;
 * the public constructors make sure exactly one of them is set.
 */
package ui.splash

import android.content.Intent
import android.net.Uri
import android.view.View
import com.pelmenix.vizio.screencast.activities.PermissionActivity
import com.pelmenix.vizio.screencast.activities.SplashActivity
import com.pelmenix.vizio.screencast.app.MyApplication

/**
 * On the terms sheet: opens the saved config's privacy URL. On the permission screen ("give
 * access"): asks for the missing permissions.
 */
class PrivacyLinkClickListener private constructor(
    private val sheet: SplashActivity.TermsBottomSheet?,
    private val permissionActivity: PermissionActivity?
) : View.OnClickListener {
    constructor(sheet: SplashActivity.TermsBottomSheet) : this(sheet, null)
    constructor(permissionActivity: PermissionActivity) : this(null, permissionActivity)

    override fun onClick(view: View?) {
        // The permission screen is checked first and its branch returns, so a listener built for
        // it never reads the config.
        if (permissionActivity != null) {
            permissionActivity.requestMissingPermissions()
            return
        }
        val url = MyApplication.getRemoteConfig()?.appPrivacyUrl
        // A missing config, a null URL or an empty one opens nothing; the start call is also
        // skipped when no sheet was given.
        if (!url.isNullOrEmpty()) {
            sheet?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
