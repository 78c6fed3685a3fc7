// Part of the stand-in for Google Mobile Ads (the ads SDK is not served; an ad service is not rebuilt):
// what the stand-in's AppOpenAd and InterstitialAd share. show() reports shown, then dismissed (an ad
// shows once: a second show() reports a failure). Every callback is posted to the main looper and goes to
// the FullScreenContentCallback set at that time.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Posts the loaded ad, or the failure for an empty or missing unit id. */
    protected static void load(final String adUnitId, final Runnable loaded, final LoadFailure failed) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    failed.onAdFailedToLoad(LoadAdError.forMissingUnit());
                } else {
                    loaded.run();
                }
            }
        });
    }

    protected interface LoadFailure {
        void onAdFailedToLoad(LoadAdError loadAdError);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final boolean again = shown;
        shown = true;
        // activity is never used and nothing is drawn, so dismissed is posted straight after
        // shown. The SDK covers the activity with the ad and reports dismissal only when the user
        // closes it.
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (again) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(2, "The ad for " + adUnitId + " was already shown"));
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        FullScreenContentCallback callback = fullScreenContentCallback;
                        if (callback != null) {
                            callback.onAdDismissedFullScreenContent();
                        }
                    }
                });
            }
        });
    }
}
