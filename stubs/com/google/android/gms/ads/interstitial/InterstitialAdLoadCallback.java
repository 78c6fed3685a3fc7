// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (the ads SDK is not served): the answer of
// InterstitialAd.load; plain replacement so the app's code runs.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
