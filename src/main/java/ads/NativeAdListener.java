/*
 * Forwards each loaded native ad to the callback given at construction, skipping a null one; both
 * the primary and the fallback native loads use it.
 */
package ads;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdListener implements NativeAd.OnNativeAdLoadedListener{

    private final AdManager.AdsController.NativeAdCallback callback;

    public NativeAdListener(AdManager.AdsController.NativeAdCallback nativeCallback) {
        this.callback = nativeCallback;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        AdManager.AdsController.NativeAdCallback cb = this.callback;
        if (cb != null) {
            cb.onNativeAdLoaded(nativeAd);
        }
    }
}
