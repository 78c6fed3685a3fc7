/*
 * Hands a loaded app-open ad to the manager's appOpenAd field; a load failure only clears
 * isShowingAd and logs, leaving the field as it was.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pelmenix.vizio.screencast.utils.AppOpenManager;

public class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    public final AppOpenManager manager;

    public AppOpenLoadCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AppOpenManager.isShowingAd = false;
        Log.e("AppOpenManager", "error in loading");
    }

    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
        super.onAdLoaded(appOpenAd);
        // Overwrites any ad the manager already holds.
        manager.appOpenAd = appOpenAd;
    }
}
