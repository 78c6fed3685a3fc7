/*
 * Handles the reply of the ad-unit request that SplashActivity starts. It copies the ad ids in the
 * JSON reply into the activity's shared remoteConfig and saves that config again as JSON under
 * KEY_REMOTE_CONFIG. Parsing happens in onResult and saving in onSuccess, so the saved copy holds
 * only the ids parsed before onSuccess runs.
 */
package com.pelmenix.vizio.screencast.activities

import android.util.Log

import com.google.gson.Gson
import com.pelmenix.vizio.screencast.app.MyApplication

import okhttp3.RequestBody
import app.ui.dialog.HttpRequestTask

import java.util.HashMap

import org.json.JSONObject

class AdConfigListener(private val activity: SplashActivity) : HttpRequestTask.RequestCallback {
    override val requestHeaders: HashMap<String, String>?
        get() = null

    override fun buildRequestBody(): RequestBody? {
        return null
    }

    override fun onStart() {
    }

    override fun onSuccess() {
        // This answer comes after the main config was saved: save it again with the ad unit ids
        MyApplication.instance?.prefsHelper?.mEditor?.putString("KEY_REMOTE_CONFIG", Gson().toJson(activity.remoteConfig))?.commit()
    }

    override fun onResult(result: String) {
        // A blank or empty reply leaves the config as it was, and onSuccess then saves it
        // unchanged.
        if (!result.isBlank() && !result.isEmpty()) {
            parseJson(result)
        }
    }

    override fun onError(
        error: String,
        requestCode: Int
    ) {
    }

    // Copies the ad unit ids of the external ad API into the activity's config
    private fun parseJson(jsonData: String) {
        // A reply that is not a JSON object throws JSONException here, and this method does not
        // catch it.
        val eventObject = JSONObject(jsonData)
        Log.e(
            SplashActivity::class.java.simpleName,
            "parseJson: $eventObject"
        )
        // Each key is optional: a missing key keeps the id already in the config, and nothing is
        // set while remoteConfig is null.
        if (eventObject.has("banner")) {
            activity.remoteConfig?.bannerAdId = eventObject.getString("banner")
        }
        if (eventObject.has("intrestial")) {
            activity.remoteConfig?.interstitialAdId = eventObject.getString("intrestial")
        }
        if (eventObject.has("native")) {
            activity.remoteConfig?.nativeAdId = eventObject.getString("native")
        }
        if (eventObject.has("openapp")) {
            activity.remoteConfig?.openAppAdId = eventObject.getString("openapp")
        }
    }
}
