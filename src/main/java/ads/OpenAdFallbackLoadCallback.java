/*
 * Receives the main app-open load result: a loaded ad is shown right away with OpenAdRetryCallback
 * attached, and a failure either repeats loadOpenAds or moves to the custom unit.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class OpenAdFallbackLoadCallback extends AppOpenAd.AppOpenAdLoadCallback{
    public final Activity activity;
    public final AdManager.AdsController.OpenAdsListener listener;

    public OpenAdFallbackLoadCallback(Activity activity, AdManager.AdsController.OpenAdsListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("CustomAds", "error in loading");
        // A retryCount of 0 marks the first failure: it becomes 1 and loadOpenAds runs again. At 1
        // it resets to 0 and the custom unit is tried.
        if (AdManager.retryCount == 1) {
            AdManager.retryCount = 0;
            AdManager.controller.loadCustomAds(this.activity, this.listener);
            return;
        }
        AdManager.retryCount++;
        AdManager.controller.loadOpenAds(this.activity, this.listener);
    }
    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        appOpenAd.setFullScreenContentCallback(new OpenAdRetryCallback(this.listener, this.activity));
        appOpenAd.show(this.activity);
    }
}
