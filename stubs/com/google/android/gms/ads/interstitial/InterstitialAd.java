// Stand-in for Google Mobile Ads' InterstitialAd (the ads SDK is not served; an ad service is not rebuilt):
// plain replacement so the app's code runs. load succeeds for a non-empty ad unit id and fails with a
// LoadAdError for an empty or missing one; showing is FullScreenAd's.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        // context and adRequest are ignored and nothing is fetched, unlike the SDK.
        load(adUnitId, () -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)), loadCallback::onAdFailedToLoad);
    }
}
