/*
 * Handles a failed load of the primary native unit by retrying or falling back. With retryCount at
 * 0, a failure sets it to 1 and calls loadNativeAd again. With it at 1, it resets to 0 and
 * requests fallbackNativeAdId, or reports onNativeAdFailed when that id is missing or blank.
 * Errors in the fallback path, including ones thrown by the callback, are caught.
 */
package ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import kotlin.ResultKt;
import kotlin.text.StringsKt;
import model.AdConfig;

public final class NativeFallbackAdListener extends AdListener {
    public final Activity activity;
    public final AdManager.AdsController.NativeAdCallback callback;

    public NativeFallbackAdListener(Activity activity, AdManager.AdsController.NativeAdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        if (AdManager.retryCount == 1) {
            AdManager.retryCount = 0;
            Activity activity = this.activity;
            AdManager.AdsController.NativeAdCallback callback1= this.callback;
            // Second failure: load the fallback native ad unit instead
            AdManager.nativeCallback = callback1;
            try {
                AdConfig adConfig = AdManager.settings;
                String str;
                if (adConfig != null && (str = adConfig.fallbackNativeAdId) != null && !StringsKt.isBlank(str)) {
                    AdConfig adConfig2 = AdManager.settings;
                    String str2;
                    if (adConfig2 != null && (str2 = adConfig2.fallbackNativeAdId) != null && str2.length() > 0) {
                        AdConfig adConfig3 = AdManager.settings;
                        new AdLoader.Builder(activity, adConfig3 == null ? null : adConfig3.fallbackNativeAdId)
                                .forNativeAd(new NativeAdListener(callback1))
                                .withAdListener(new NativeAdFailureListener()).build()
                                .loadAd(new AdRequest.Builder().build());
                        return;
                    }
                }
                // A missing or blank fallback id reports the failure straight away.
                if (callback1 != null) {
                    try {
                        callback1.onNativeAdFailed();
                    } catch (Throwable e) {
                        ResultKt.createFailure(e);
                    }
                }
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        } else {
            AdManager.retryCount++;
            // loadNativeAd builds a new listener of this class, so the next failure sees
            // retryCount at 1.
            AdManager.controller.loadNativeAd(this.activity, this.callback);
        }
    }
}
