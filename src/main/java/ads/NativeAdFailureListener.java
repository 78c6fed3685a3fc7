/*
 * Failure listener for the fallback native unit; it reports to whatever AdManager.nativeCallback
 * holds at that moment and does nothing when it is null.
 */
package ads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public final class NativeAdFailureListener extends AdListener {
    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdManager.AdsController.NativeAdCallback callback = AdManager.nativeCallback;
        if (callback != null) {
            callback.onNativeAdFailed();
        }
    }
}
