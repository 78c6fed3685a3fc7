/*
 * Works directly on SearchDeviceListActivity's public nativeAd and nativeTemplate fields.
 */
package ui.splash;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;
import com.pelmenix.vizio.screencast.activities.SearchDeviceListActivity;

import ads.AdManager;
import styles.NativeAdStyles;

/**
 * Native ad result of the device search screen: a loaded ad is kept on the activity (the exit
 * dialog shows it, onDestroy destroys it) and shown in its template; a failure hides the template.
 */
public class DeviceSearchCallback implements AdManager.AdsController.NativeAdCallback {
    public final SearchDeviceListActivity activity;

    public DeviceSearchCallback(SearchDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // Kept on the activity, not here, because the exit dialog and onDestroy reach the ad
        // through that field.
        activity.nativeAd = nativeAd;
        activity.nativeTemplate.setVisibility(View.VISIBLE);
        // The template is made visible and styled before the ad is set, so the ad is bound into a
        // view that is already shown with its style.
        activity.nativeTemplate.setStyles(new NativeAdStyles());
        activity.nativeTemplate.setNativeAd(nativeAd);
    }

    @Override
    public void onNativeAdFailed() {
        // GONE also gives up the template's space in the layout, so the list does not keep an
        // empty gap.
        activity.nativeTemplate.setVisibility(View.GONE);
    }
}
