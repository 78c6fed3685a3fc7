// Stand-in for Google Mobile Ads' NativeAd (the ads SDK is not served; an ad service is not rebuilt):
// plain replacement so the app's code runs. Its content is made from the ad unit id it was loaded for:
// headline "Ad for <unit id>", body, advertiser and an icon whose colour comes from the id.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    private final String adUnitId;
    private Image icon;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.icon = new Image(new ColorDrawable(0xFF000000 | (adUnitId.hashCode() & 0xFFFFFF)));
    }

    public String getHeadline() {
        return "Ad for " + adUnitId;
    }

    public String getBody() {
        return "Sponsored content of ad unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Advertiser of " + adUnitId;
    }

    public String getStore() {
        // getStore and getStarRating always give null here, while the SDK returns them when the ad
        // has them.
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return icon;
    }

    /** Releases the ad's assets. */
    public void destroy() {
        icon = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
