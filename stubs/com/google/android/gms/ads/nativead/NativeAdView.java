// Stand-in for Google Mobile Ads' NativeAdView (the ads SDK is not served): the frame a native ad is
// shown in, which is told which child view shows which part of the ad; a plain FrameLayout, inflatable
// from XML, so the app's layouts and code run.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View advertiserView;
    private View storeView;
    private View starRatingView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        // The ad is only stored. The SDK also registers the set views for clicks and impressions
        // and fills the MediaView, none of which happens here.
        nativeAd = ad;
    }

    /** The ad this view shows (null before setNativeAd). */
    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
