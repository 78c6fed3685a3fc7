/*
 * Follows a shown main app-open ad: dismissal ends the flow with onFinished, while a show failure
 * re-enters the retry chain. That chain reloads the main unit when retryCount is 0 and switches to
 * the custom unit when it is 1.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class OpenAdRetryCallback extends FullScreenContentCallback {
    public final Activity activity;
    public final AdManager.AdsController.OpenAdsListener listener;
    @Override
    public void onAdDismissedFullScreenContent() {
        this.listener.onFinished();
    }
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (AdManager.retryCount == 1) {
            AdManager.retryCount = 0;
            AdManager.controller.loadCustomAds(this.activity,listener);
            return;
        }
        AdManager.retryCount++;
        AdManager.controller.loadOpenAds(this.activity, this.listener);
    }
    @Override
    public void onAdShowedFullScreenContent() { }

    public OpenAdRetryCallback(AdManager.AdsController.OpenAdsListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }
}
