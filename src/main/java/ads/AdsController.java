package ads;

import android.app.Activity;

/**
 * AdManager.controller under the name RemotePlayerActivity writes (AdsController.Companion); each
 * call goes to the one controller.
 */
public final class AdsController {
    private AdsController() {
    }

    public static final class Companion {
        private Companion() {
        }

        public interface NativeAdCallback extends AdManager.AdsController.NativeAdCallback {
        }

        public interface AdCompletionListener extends AdManager.AdsController.AdCompletionListener {
        }

        public static void loadInterstitialAdFallback(Activity activity) {
            AdManager.controller.loadInterstitialAdFallback(activity);
        }

        public static void loadNativeAd(Activity activity, NativeAdCallback callback) {
            AdManager.controller.loadNativeAd(activity, callback);
        }

        public static void showInterstitial(Activity activity, boolean force, AdCompletionListener listener) {
            AdManager.controller.showInterstitial(activity, force, listener);
        }
    }
}
