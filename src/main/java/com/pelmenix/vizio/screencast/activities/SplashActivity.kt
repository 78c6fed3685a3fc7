/*
 * Runs the splash screen. It fetches a remote JSON config, turns it into an AdConfig held in
 * remoteConfig and saves it to preferences. It then either starts the open-app ad or asks the user
 * to accept the terms. apiCallback drives the flow: onResult parses the reply or falls back on the
 * saved config, onSuccess saves the config and picks the next step, and onError reuses the saved
 * copy or shows the update dialog. When the reply names externalThirdAPI, AdConfigListener makes a
 * second request that adds ad ids to the same remoteConfig. The static appContext lets
 * TermsBottomSheet, the dialog and navigation reach this activity.
 */
package com.pelmenix.vizio.screencast.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.pelmenix.vizio.screencast.R
import com.pelmenix.vizio.screencast.app.MyApplication

import kotlin.jvm.internal.Ref

import ads.AdManager
import ads.AdState
import ads.MediaUtils
import okhttp3.RequestBody
import model.AdConfig
import app.ui.dialog.HttpRequestTask
import ui.splash.AcceptCheckListener
import ui.splash.AcceptTermsCallback
import ui.splash.AcceptTermsClickListener
import ui.splash.DialogClickListener
import ui.splash.FinishAppClickListener
import ui.splash.PrivacyLinkClickListener

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity() {
    /**
     * Filled by apiCallback.onResult and by AdConfigListener, and read by onSuccess and
     * showUpdateDialog. It is null when there was neither a usable reply nor a saved config.
     */
    var remoteConfig: AdConfig? = null
    /**
     * Kept so that a later onSuccess can dismiss the earlier sheet before showing a new one,
     * rather than stacking two sheets.
     */
    var termsDialog: BottomSheetDialogFragment? = null
    /**
     * Kept so that showUpdateDialog can close an earlier dialog that is still showing before it
     * builds a new one.
     */
    var updateDialog: Dialog? = null
    val limit = 100

    companion object {
        /**
         * Set to this activity in onCreate. The update dialog, the permission intent and
         * TermsBottomSheet all read it, so onCreate must run before any of them.
         */
        var appContext: Context?=null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_activity)

        MediaUtils.init(this)
        appContext = this
        // Starts the main config request with request code 11011, and its outcome arrives through
        // apiCallback. apiCallback is declared below, but as a property it is already initialised
        // when onCreate runs.
        HttpRequestTask(
            this,
            11011,
            "http://api.example/api.php?tenantId=TENANT_ID&appId=APP_ID&username=user@mail.example&password=PASSWORD",
            null,
            apiCallback
        ).execute()
    }

    /**
     * Callback of the main config request. onResult builds remoteConfig, onSuccess saves it and
     * chooses between the terms sheet and the ads, and onError falls back on the saved copy.
     */
    var apiCallback = object : HttpRequestTask.RequestCallback {
        override val requestHeaders: HashMap<String, String>?
            get() {
                return null
            }

        override fun buildRequestBody(): RequestBody? {
            return null
        }

        override fun onStart() {}
        override fun onSuccess() {
            // Saving and the meta-data step are skipped when remoteConfig is null, which happens
            // when the reply was empty and nothing was saved before. The terms-or-ads branch below
            // still runs in that case.
            if (remoteConfig != null) {
                val gson = Gson()
                val app = MyApplication.instance
                if (app != null) {
                    val prefsHelper = app.prefsHelper
                    if (prefsHelper != null) {
                        val remoteConfigString = gson.toJson(remoteConfig)
                        prefsHelper.mEditor.putString("KEY_REMOTE_CONFIG", remoteConfigString)
                        // commit writes synchronously, so the JSON is stored before this method
                        // goes on to the next screen.
                        prefsHelper.mEditor.commit()
                    }
                }
                // Replaces the ad app id in the manifest meta-data with the remote one
                try {
                    val applicationInfo = packageManager.getApplicationInfo(
                        packageName,
                        PackageManager.GET_META_DATA
                    )
                    val oldApi = applicationInfo.metaData
                        .getString(resources.getString(R.string.str_old_ad_mob_key))
                    "Old Ad Unit KEY ----> : $oldApi"
                    // The id is written only when it is present, non-empty and not the literal
                    // text "null". For example, adAppId = "null" leaves the meta-data as it was.
                    if (remoteConfig?.adAppId != null && remoteConfig?.adAppId != "null" && remoteConfig?.adAppId?.isNotEmpty() == true) {
                        applicationInfo.metaData.putString(
                            resources.getString(R.string.str_old_ad_mob_key),
                            remoteConfig?.adAppId
                        )
                        val newApi = applicationInfo.metaData
                            .getString(resources.getString(R.string.str_old_ad_mob_key))
                        "New Ad Unit KEY ----> : $newApi"
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // A NameNotFoundException only prints its trace, and the flow continues to the
                    // terms check.
                    e.printStackTrace()
                }
            }
            // Users who accepted the terms before (KEY_FOR_ACCEPT_TERMS is true) go straight to
            // loading the open-app ad. A missing application, helper or preference counts as not
            // accepted.
            if (MyApplication.instance?.prefsHelper?.mPreference?.getBoolean(
                    "KEY_FOR_ACCEPT_TERMS",
                    false
                ) == true
            ) {
                AdManager.controller
                    .loadOpenAds(this@SplashActivity, AcceptTermsCallback(this@SplashActivity))
            } else {
                termsDialog?.let {
                    // runCatching swallows any failure from dismissing the old sheet, for example
                    // when its fragment is no longer attached, so the new sheet can still be
                    // shown.
                    runCatching {
                        it.dismiss()
                    }
                }
                termsDialog = TermsBottomSheet()
                // The sheet is added to supportFragmentManager under the tag "DeviceDialog".
                termsDialog!!.show(supportFragmentManager, "DeviceDialog")
            }
        }

        override fun onResult(result: String) {
            // A fresh AdConfig is built for each reply, so fields from an earlier parse never
            // carry over. Keys missing from the reply keep AdConfig's defaults.
            remoteConfig = AdConfig()
            if (!result.isEmpty()) {
                try {
                    val eventObject = JSONObject(result)
                    if (eventObject.has("adAppId")) remoteConfig?.adAppId =
                        eventObject.getString("adAppId")
                    if (eventObject.has("appPrivacyUrl")) {
                        val data = eventObject.getString("appPrivacyUrl")
                        // The text "null" in any letter case counts as empty, so both "NULL" and
                        // "" give an empty appPrivacyUrl. An empty URL later hides the privacy
                        // link in TermsBottomSheet.
                        if (data.isEmpty() || eventObject.getString("appPrivacyUrl").equals(
                                "null",
                                true
                            )
                        ) {
                            remoteConfig?.appPrivacyUrl = ""
                        } else {
                            remoteConfig?.appPrivacyUrl = eventObject.getString("appPrivacyUrl")
                        }
                    }

                    // With ads disabled, all ad-unit arrays are ignored and those fields keep
                    // their defaults.
                    if (AdState.isAdsEnabled) {
                        if (eventObject.has("adBanner")) {
                            // getJSONArray throws JSONException when the value is not an array,
                            // which ends the whole parse in the catch below.
                            val bannerArray = eventObject.getJSONArray("adBanner")
                            // isNull(0) is true for an empty array or for a JSON null first item,
                            // so such arrays set nothing.
                            if (!bannerArray.isNull(0)) {
                                // An array with exactly two items fills both slots, and any other
                                // length fills only the first. For example,
                                // [{"adId":"a"},{"adId":"b"}] gives adBanner1 = "a" and adBanner2
                                // = "b", while a three-item array gives only adBanner1 = "a".
                                if (bannerArray.length() == 2) {
                                    // Each item is turned into text and parsed again, so an item
                                    // may be a JSON object or a string holding one. Either way it
                                    // must contain adId, or a JSONException is thrown.
                                    val object1 = JSONObject(
                                        bannerArray[0].toString()
                                    )
                                    remoteConfig?.adBanner1 = object1.getString("adId")
                                    val object2 = JSONObject(
                                        bannerArray[1].toString()
                                    )
                                    remoteConfig?.adBanner2 = object2.getString("adId")
                                } else {
                                    val object1 = JSONObject(
                                        bannerArray[0].toString()
                                    )
                                    remoteConfig?.adBanner1 = object1.getString("adId")
                                }
                            }
                        }
                        // This block and the reward, app-open and native blocks below follow the
                        // same two-slot rule as adBanner.
                        if (eventObject.has("adInterstitial")) {
                            val interstitialArray = eventObject.getJSONArray("adInterstitial")
                            if (!interstitialArray.isNull(0)) {
                                if (interstitialArray.length() == 2) {
                                    val object1 = JSONObject(
                                        interstitialArray[0].toString()
                                    )
                                    remoteConfig?.adInterstitial1 = object1.getString("adId")
                                    val object2 = JSONObject(
                                        interstitialArray[1].toString()
                                    )
                                    remoteConfig?.adInterstitial2 = object2.getString("adId")
                                } else {
                                    val object1 = JSONObject(
                                        interstitialArray[0].toString()
                                    )
                                    remoteConfig?.adInterstitial1 = object1.getString("adId")
                                }
                            }
                        }
                        if (eventObject.has("adReward")) {
                            val rewardArray = eventObject.getJSONArray("adReward")
                            if (!rewardArray.isNull(0)) {
                                if (rewardArray.length() == 2) {
                                    val object1 = JSONObject(
                                        rewardArray[0].toString()
                                    )
                                    remoteConfig?.adReward1 = object1.getString("adId")
                                    val object2 = JSONObject(
                                        rewardArray[1].toString()
                                    )
                                    remoteConfig?.adReward2 = object2.getString("adId")
                                } else {
                                    val object1 = JSONObject(
                                        rewardArray[0].toString()
                                    )
                                    remoteConfig?.adReward1 = object1.getString("adId")
                                }
                            }
                        }
                        if (eventObject.has("adAppOpen")) {
                            val appOpenArray = eventObject.getJSONArray("adAppOpen")
                            if (!appOpenArray.isNull(0)) {
                                if (appOpenArray.length() == 2) {
                                    val object1 = JSONObject(
                                        appOpenArray[0].toString()
                                    )
                                    remoteConfig?.adAppOpen1 = object1.getString("adId")
                                    val object2 = JSONObject(
                                        appOpenArray[1].toString()
                                    )
                                    remoteConfig?.adAppOpen2 = object2.getString("adId")
                                } else {
                                    val object1 = JSONObject(
                                        appOpenArray[0].toString()
                                    )
                                    remoteConfig?.adAppOpen1 = object1.getString("adId")
                                }
                            }
                        }
                        if (eventObject.has("adNative")) {
                            val nativeArray = eventObject.getJSONArray("adNative")
                            if (!nativeArray.isNull(0)) {
                                if (nativeArray.length() == 2) {
                                    val object1 = JSONObject(
                                        nativeArray[0].toString()
                                    )
                                    remoteConfig?.adNative1 = object1.getString("adId")
                                    val object2 = JSONObject(
                                        nativeArray[1].toString()
                                    )
                                    remoteConfig?.adNative2 = object2.getString("adId")
                                } else {
                                    val object1 = JSONObject(
                                        nativeArray[0].toString()
                                    )
                                    remoteConfig?.adNative1 = object1.getString("adId")
                                }
                            }
                        }
                    }

                    // org.json's getBoolean also accepts the strings "true" and "false", and
                    // getInt accepts numeric strings. Any value that cannot be converted throws
                    // and stops the parse.
                    if (eventObject.has("versionCheck")) remoteConfig?.versionCheck =
                        eventObject.getBoolean("versionCheck")
                    if (eventObject.has("versionCode")) remoteConfig?.versionCode =
                        eventObject.getInt("versionCode")
                    if (eventObject.has("versionName")) remoteConfig?.versionName =
                        eventObject.getString("versionName")
                    if (eventObject.has("versionDownloadUrl")) remoteConfig?.versionDownloadUrl =
                        eventObject.getString("versionDownloadUrl")
                    if (eventObject.has("versionForceUpdate")) remoteConfig?.versionForceUpdate =
                        eventObject.getBoolean("versionForceUpdate")
                    if (eventObject.has("isAppSuspend")) remoteConfig?.isAppSuspend =
                        eventObject.getBoolean("isAppSuspend")
                    if (eventObject.has("versionUpdateMsg")) remoteConfig?.versionUpdateMsg =
                        eventObject.getString("versionUpdateMsg")
                    if (eventObject.has("externalPrimaryAPI")) remoteConfig?.externalPrimaryAPI =
                        eventObject.getString("externalPrimaryAPI")
                    // Only the array form is read. Its first item, taken as text, must be a JSON
                    // object, and its downloadUrl becomes versionUpdateImageUrl. Any other value
                    // type is ignored.
                    if (eventObject.has("versionUpdateMsgImage")) {
                        val dt = eventObject["versionUpdateMsgImage"]
                        if (dt is JSONArray) {
                            if (!dt.isNull(0)) {
                                val str = dt.getString(0)
                                val obj = JSONObject(str)
                                if (obj.has("downloadUrl")) {
                                    remoteConfig?.versionUpdateImageUrl =
                                        obj.getString("downloadUrl")
                                }
                            }
                        }
                    }
                    if (eventObject.has("externalThirdAPI")) remoteConfig?.externalThirdAPI =
                        eventObject.getString("externalThirdAPI")
                    // The second request runs only when ads are enabled and externalThirdAPI is
                    // not blank. It reuses request code 11011, and through AdConfigListener it
                    // writes into this same remoteConfig.
                    if (AdState.isAdsEnabled) {
                        if (remoteConfig?.externalThirdAPI != null && !remoteConfig!!.externalThirdAPI!!.isBlank() && remoteConfig!!.externalThirdAPI!!.isNotEmpty()) {
                            HttpRequestTask(
                                appContext,
                                11011,
                                remoteConfig?.externalThirdAPI,
                                null,
                                AdConfigListener(this@SplashActivity)
                            ).execute()
                        }
                    }
                } catch (e: JSONException) {
                    // Fields parsed before the failing key stay set and later keys are skipped.
                    // remoteConfig stays non-null, so onSuccess still saves the partial config.
                    e.printStackTrace()
                }
            } else {
                // An empty reply falls back on the config saved by an earlier onSuccess, which is
                // restored through MyApplication.getRemoteConfig.
                val savedResponse = MyApplication.instance?.prefsHelper?.remoteConfig
                if (!savedResponse.isNullOrEmpty()) {
                    try {
                        remoteConfig = MyApplication.getRemoteConfig()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // With no saved copy either, remoteConfig becomes null, so onSuccess skips
                    // saving and the meta-data step.
                    remoteConfig = null
                }
            }
        }

        override fun onError(
            error: String,
            requestCode: Int
        ) {
            // A config saved on an earlier run lets the app continue after a failed request. The
            // copy is restored and onSuccess is called directly, which saves it again and chooses
            // between the terms sheet and the ads.
            if (!MyApplication.instance?.prefsHelper?.remoteConfig.isNullOrEmpty()) {
                // If getRemoteConfig throws, this empty AdConfig stays in place, so onSuccess
                // still sees a non-null config.
                remoteConfig = AdConfig()
                try {
                    remoteConfig = MyApplication.getRemoteConfig()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                onSuccess()
            } else {
                // Without any saved config, the update dialog is posted with a one-second delay on
                // the looper of the thread that delivered onError.
                Handler().postDelayed({
                    showUpdateDialog()
                }, 1000L)

            }
        }
    }

    /**
     * Builds the full-screen update dialog from remoteConfig. A forced update or a suspended app
     * hides the "later" button, and the message and image are shown only when they are not blank.
     * When remoteConfig is null none of this runs, and the views keep their layout defaults.
     */
    fun showUpdateDialog() {
        if (updateDialog != null && updateDialog!!.isShowing) {
            updateDialog?.dismiss()
        }
        // A null appContext leaves updateDialog null, which turns every later call in this method
        // into a no-op, so nothing is shown.
        updateDialog = if (appContext != null) Dialog(appContext!!, R.style.ThemeDialog) else null
        updateDialog?.setContentView(R.layout.dialog_update_app)
        // Because the dialog is not cancelable, the back button does not close it, and only the
        // two buttons act on it.
        updateDialog?.setCancelable(false)
        val ivImage = updateDialog?.findViewById<ImageView>(R.id.update_image)
        val txtUpdateMessage = updateDialog?.findViewById<TextView>(R.id.txt_update_message)
        val btnUpdateApp = updateDialog?.findViewById<TextView>(R.id.btn_update_app)
        val btnLaterApp = updateDialog?.findViewById<TextView>(R.id.btn_later_app)
        if (remoteConfig != null) {
            // For example, versionForceUpdate = false with isAppSuspend = true still hides the
            // button. The button is shown only when both are false.
            if (remoteConfig!!.versionForceUpdate || remoteConfig!!.isAppSuspend) {
                btnLaterApp?.visibility = View.GONE
            } else {
                btnLaterApp?.visibility = View.VISIBLE
            }
            if (remoteConfig!!.versionUpdateMsg != null && !remoteConfig!!.versionUpdateMsg!!.isBlank() && remoteConfig!!.versionUpdateMsg!!.isNotEmpty()
            ) {
                // The text shown is read from the saved config through
                // MyApplication.getRemoteConfig(), while the checks above read remoteConfig.
                txtUpdateMessage?.text = "" + MyApplication.getRemoteConfig().versionUpdateMsg
            }
            if (remoteConfig!!.versionUpdateImageUrl != null && !remoteConfig!!.versionUpdateImageUrl!!.isBlank() && remoteConfig!!.versionUpdateImageUrl!!.isNotEmpty()) {
                ivImage?.visibility = View.VISIBLE
                if (ivImage != null) {
                    Glide.with(ivImage)
                        .load(MyApplication.getRemoteConfig().versionUpdateImageUrl)
                        .into(ivImage)
                }
            } else {
                ivImage?.visibility = View.GONE
            }
        }
        // Codes 0 and 1 tell DialogClickListener which button was pressed: 0 for "later" and 1 for
        // "update".
        btnLaterApp?.setOnClickListener(DialogClickListener(this, 0))
        btnUpdateApp?.setOnClickListener(DialogClickListener(this, 1))
        updateDialog?.getWindow()?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        updateDialog?.show()
    }

    /**
     * Opens PermissionActivity from appContext in a new task. finish() then removes the splash, so
     * going back does not return to it.
     */
    fun openPermissionScreen() {
        val intent = Intent(appContext, PermissionActivity::class.java)
        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    // Bottom sheet in which the user accepts the terms of service
    class TermsBottomSheet : BottomSheetDialogFragment() {
        /**
         * Set in onStart to the container view of the Material bottom sheet.
         */
        var bottomSheetView: View? = null

        // The sheet's views, looked up in the sheet's own view
        fun findCachedViewById(id: Int): View? = view?.findViewById(id)
        /**
         * Each getter repeats the lookup on every access, so it returns null before the view
         * exists and after it is destroyed.
         */
        private val btnGetStarted get() = findCachedViewById(R.id.btnGetStarted)
        private val accept_term get() = findCachedViewById(R.id.accept_term) as CheckBox?
        private val txtHyperText get() = findCachedViewById(R.id.txtHyperText) as TextView?
        private val txt_exit get() = findCachedViewById(R.id.txt_exit)

        /**
         * Wires up the sheet's controls. Get Started starts non-clickable unless the box is
         * already checked. AcceptCheckListener handles the checkbox, FinishAppClickListener the
         * exit text and AcceptTermsClickListener the Get Started button.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            if (btnGetStarted != null) {
                btnGetStarted!!.isClickable = if (accept_term != null) accept_term!!.isChecked else false
            }
            if (btnGetStarted != null) {
                btnGetStarted!!.setPressed(if (accept_term != null) accept_term!!.isChecked() else false)
            }

            if (txtHyperText != null) {
                txtHyperText!!.isClickable = true
            }
            if (appContext != null) {
                if (appContext!!.resources != null) {
                    // The link colour comes from colorPrimary and is set only while appContext is
                    // available.
                    val color: Int = appContext!!.resources.getColor(R.color.colorPrimary)
                    if (txtHyperText != null) {
                        txtHyperText!!.setLinkTextColor(color)
                    }
                }
            }
            // The linked sentence is built only for a non-empty appPrivacyUrl. Otherwise
            // txtHyperText keeps the text from its layout.
            if (MyApplication.getRemoteConfig()?.appPrivacyUrl != null && !MyApplication.getRemoteConfig()?.appPrivacyUrl.isNullOrEmpty()) {
                val text =
                    "I agree to the Terms of Service and <a href=" + MyApplication.getRemoteConfig()?.appPrivacyUrl + " > Privacy Policy </a>"
                val result: Spanned
                // FROM_HTML_MODE_LEGACY exists from API 24 (N) on, and older versions use the
                // one-argument fromHtml.
                result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(text)
                }
                txtHyperText?.text = result
                if (txtHyperText != null) {
                    txtHyperText!!.setOnClickListener(PrivacyLinkClickListener(this@TermsBottomSheet))
                }
            }

            txtHyperText?.setLinksClickable(true)
            accept_term?.setOnCheckedChangeListener(AcceptCheckListener(this@TermsBottomSheet))
            txt_exit?.setOnClickListener(FinishAppClickListener)
            // A mutable Boolean box, starting at false, is shared with AcceptTermsClickListener so
            // that its value outlasts a single click.
            val isClicked = Ref.ObjectRef<Boolean>()
            isClicked.element = false
            btnGetStarted?.setOnClickListener(AcceptTermsClickListener(isClicked, this))
        }

        /**
         * Inflates bottom_sheet_terms without attaching it, and onViewCreated then finds its views
         * in it.
         */
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? =
            inflater.inflate(R.layout.bottom_sheet_terms, container, false)

        /**
         * Runs once the dialog exists. It stops the sheet from being dragged, makes the window,
         * the sheet and its parent transparent, and blocks closing by an outside touch or the back
         * button, so the user must use the sheet's own buttons.
         */
        override fun onStart() {
            super.onStart()
            val dig = dialog
            if (dig != null) {
                // design_bottom_sheet is the Material library's id for the sheet container inside
                // the dialog.
                bottomSheetView = dig.findViewById<View>(R.id.design_bottom_sheet)

                if (bottomSheetView != null) {
                    val mBottomSheetBehavior: BottomSheetBehavior<*> =
                        BottomSheetBehavior.from<View>(bottomSheetView!!)
                    mBottomSheetBehavior.isDraggable = false
                }
                val window = dig.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val parent = bottomSheetView?.parent as View
                parent.setBackgroundColor(Color.TRANSPARENT)
                bottomSheetView?.setBackgroundColor(Color.parseColor("#00000000"))
                dig.setCanceledOnTouchOutside(false)
                dig.setCancelable(false)
            }
        }
    }
}
