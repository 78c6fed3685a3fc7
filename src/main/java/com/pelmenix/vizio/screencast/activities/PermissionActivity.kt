/*
 * Gates the move to the next screen on storage read permission. onCreate opens the next screen
 * right away when nothing is missing; otherwise it shows the layout and puts a click listener on
 * the access button. The permission result either opens the next screen or shows a dialog that
 * cannot be cancelled. openNextScreen picks the guide screen or the device list and finishes this
 * activity. needsPermission uses context, which onCreate sets, so it must not run before onCreate.
 */
package com.pelmenix.vizio.screencast.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import ads.AdManager
import ads.MediaUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.pelmenix.vizio.screencast.R
import com.pelmenix.vizio.screencast.app.MyApplication
import splash.PermissionDialogListener
import ui.splash.PrivacyLinkClickListener

class PermissionActivity : AppCompatActivity() {

    private var permissionDialog: AlertDialog? = null
    var context: Context? = null
    private val requestCode = 1002
    private var permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    companion object {
        const val NONE = 0
    }

    // Caches looked-up views by id
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    fun findViewCached(resId: Int): View? {
        // The return null inside the lambda leaves findViewCached without storing anything, so an
        // id with no view is looked up again on the next call.
        return viewCache.getOrPut(resId) { findViewById<View>(resId) ?: return null }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        context = this

        // finish() does not stop onCreate, so the layout, media and ad setup below still run after
        // openNextScreen.
        if (needsPermission().not()) {
            openNextScreen()
        }
        setContentView(R.layout.permission_activity)
        MediaUtils.init(this)
        AdManager.controller.loadInterstitialAdFallback(this@PermissionActivity)
        (findViewCached(R.id.btn_give_access) as RelativeLayout).setOnClickListener(PrivacyLinkClickListener(this@PermissionActivity))
    }

    fun requestMissingPermissions() {
        if (needsPermission()) {
            val permissionsToRequest = mutableListOf<String>()
            for (p in permissions) {
                // Only permissions not yet granted are requested; with the single entry in
                // permissions, this list holds at most one.
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(p)
                }
            }
            requestPermissions(permissionsToRequest.toTypedArray(), requestCode)
        } else openNextScreen()
    }

    fun openNextScreen() {
        val prefsUtil = MyApplication.getInstance().prefsHelper
        val isFirstLaunch = prefsUtil.mPreference.getBoolean("KEY_FOR_INSTALL_APP_FIRST_TIME", true)
        var intent: Intent
        // The preference defaults to true, so a missing key counts as a first launch.
        if (isFirstLaunch) intent = Intent(context, AppGuidesActivity::class.java)
        else {
            intent = Intent(context, SearchDeviceListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
        finish()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the permission dialog from outliving the activity window.
        permissionDialog?.dismiss()
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == this.requestCode) {
            // An empty grantResults array, as on a cancelled request, does nothing. The first
            // granted result opens the next screen, and the first denied one shows the dialog and
            // returns.
            for (grantResult in grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) openNextScreen()
                else {
                    permissionDialog = AlertDialog.Builder(context)
                        .setTitle(R.string.str_required_permission)
                        .setCancelable(false)
                        .setMessage(getString(R.string.str_required_permission_msg))
                        .setPositiveButton(resources.getString(R.string.yes), PermissionDialogListener(this@PermissionActivity))
                        .create()
                    permissionDialog?.show()
                    return
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    // True when at least one required permission is not yet granted
    fun needsPermission(): Boolean {
        // Below API 23, permissions are granted at install time, so the result there is always
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (p in permissions) if (ContextCompat.checkSelfPermission(context!!, p) != PackageManager.PERMISSION_GRANTED) return true
        }
        return false
    }

}
