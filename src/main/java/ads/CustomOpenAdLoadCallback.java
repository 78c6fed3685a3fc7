/*
 * Shows the custom app-open ad the moment it loads and ends the open-ad flow. A load failure calls
 * onFinished at once, and OpenAdCloseCallback calls it after the shown ad closes or fails to show.
 * No retry happens at this stage.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public final class CustomOpenAdLoadCallback extends AppOpenAd.AppOpenAdLoadCallback{
    public final Activity activity;
    public final AdManager.AdsController.OpenAdsListener listener;

    public CustomOpenAdLoadCallback(Activity activity, AdManager.AdsController.OpenAdsListener openAdsListener) {
        this.activity = activity;
        this.listener = openAdsListener;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {

        Log.d("CustomAds", "error in loading");
        this.listener.onFinished();
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        appOpenAd.setFullScreenContentCallback(new OpenAdCloseCallback(listener));
        appOpenAd.show(activity);
    }

}
