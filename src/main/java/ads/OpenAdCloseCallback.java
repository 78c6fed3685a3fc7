/*
 * Ends the custom open-ad flow by calling onFinished when the shown ad closes or when it fails to
 * show; the shown event itself needs no action, so the listener hears of the ad only once it is
 * gone.
 */
package ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class OpenAdCloseCallback extends FullScreenContentCallback {
    public final AdManager.AdsController.OpenAdsListener listener;

    public OpenAdCloseCallback(AdManager.AdsController.OpenAdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.listener.onFinished();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        this.listener.onFinished();

    }
    @Override
    public void onAdShowedFullScreenContent() { }
}
