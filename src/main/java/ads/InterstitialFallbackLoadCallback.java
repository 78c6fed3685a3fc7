/*
 * Receives the fallback interstitial load result: a loaded ad goes into AdState.interstitialAd,
 * and a failure clears that slot and picks the next attempt.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class InterstitialFallbackLoadCallback extends InterstitialAdLoadCallback {
    public final Activity activity;

    public InterstitialFallbackLoadCallback(Activity activity) {
        this.activity = activity;
    }

    @Override // com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        AdState.interstitialAd = interstitialAd;
    }

    @Override // com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdState.interstitialAd = null;
        // With retryCount at 0, the first failure sets it to 1 and retries the fallback unit; the
        // second resets it to 0 and requests the primary unit, whose callback does not retry.
        if (AdManager.retryCount == 1) {
            AdManager.retryCount = 0;
            AdManager.controller.loadInterstitialAd(this.activity);
        } else {
            AdManager.retryCount++;
            AdManager.controller.loadInterstitialAdFallback(this.activity);
        }
    }
}
