/*
 * Completion for an interstitial shown by showInterstitial's every-sixth-call branch. On dismissal
 * or on show failure it requests the fallback interstitial unit to refill AdState.interstitialAd,
 * then calls onComplete so the caller goes on. A null listener is skipped and its exceptions are
 * caught.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.ResultKt;

public final class InterstitialDismissCallback extends FullScreenContentCallback {

    public final Activity activity;

    public final AdManager.AdsController.AdCompletionListener listener;

    public InterstitialDismissCallback(Activity activity2, AdManager.AdsController.AdCompletionListener listener2) {
        this.activity = activity2;
        this.listener = listener2;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Clearing the slot first means a showInterstitial call made before the refill lands finds
        // no ad and completes without showing.
        AdState.interstitialAd = null;
        AdManager.controller.loadInterstitialAdFallback(this.activity);
        AdManager.AdsController.AdCompletionListener listener2 = this.listener;
        if (listener2 != null) {
            try {
                listener2.onComplete();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // A failed show leaves the slot as is; the fallback load replaces it on success and clears
        // it on failure.
        AdManager.controller.loadInterstitialAdFallback(this.activity);
        AdManager.AdsController.AdCompletionListener listener2 = this.listener;
        if (listener2 != null) {
            try {
                listener2.onComplete();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }
}
