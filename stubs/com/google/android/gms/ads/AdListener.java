// Stand-in for Google Mobile Ads' AdListener (the ads SDK is not served): the load events of an
// AdLoader; plain replacement so the app's code runs.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The SDK's other AdListener callbacks are missing here.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
