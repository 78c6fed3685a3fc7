package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.ResultKt;

/**
 * Completion for an interstitial shown with showNow true. Dismissal and show failure both request the
 * fallback unit for a later show, then call onComplete, so the caller resumes either way. A null
 * listener is skipped, and its errors are caught.
 */
public final class InterstitialCloseCallback extends FullScreenContentCallback {
    public final Activity activity;
    public final AdManager.AdsController.AdCompletionListener listener;

    public InterstitialCloseCallback(Activity activity, AdManager.AdsController.AdCompletionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Cleared before reloading so the ad already shown is not handed out again while the new
        // load is pending.
        AdState.interstitialAd = null;
        AdManager.controller.loadInterstitialAdFallback(this.activity);
        AdManager.AdsController.AdCompletionListener listener = this.listener;
        if (listener != null) {
            try {
                listener.onComplete();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // The slot is not cleared first. The fallback load then replaces it, or clears it when the
        // fallback id is missing.
        AdManager.controller.loadInterstitialAdFallback(this.activity);
        AdManager.AdsController.AdCompletionListener listener = this.listener;
        if (listener != null) {
            try {
                listener.onComplete();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }
}
