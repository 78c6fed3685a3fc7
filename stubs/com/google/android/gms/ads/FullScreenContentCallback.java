// Stand-in for Google Mobile Ads' FullScreenContentCallback (the ads SDK is not served): the show
// events of a full-screen ad; plain replacement so the app's code runs.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /**
     * Lacks the SDK's onAdClicked and onAdImpression.
     */
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
