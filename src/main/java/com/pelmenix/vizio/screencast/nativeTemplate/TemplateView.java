/*
 * Shows a native ad inside a layout picked from the view's XML attribute, falling back to the
 * medium layout. The constructor inflates that layout into this frame. onFinishInflate then looks
 * up the child views by id. setNativeAd fills those views from the ad and registers them with the
 * NativeAdView before handing it the ad.
 */
package com.pelmenix.vizio.screencast.nativeTemplate;

import styles.NativeAdStyles;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.pelmenix.vizio.screencast.R;

import java.util.Objects;

/**
 * Custom class for displaying native ads.
 */
public class TemplateView extends FrameLayout {

    public int layoutId;

    public NativeAdStyles styles;

    public NativeAdView nativeAdView;
    public TextView headlineView;
    public TextView advertiserView;
    public TextView bodyView;
    public RatingBar ratingBar;
    public TextView ctaView;
    public ImageView iconView;
    public MediaView mediaView;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attribute index 0 of the TemplateView styleable selects the layout; recycling in finally
        // frees the TypedArray even if the lookup throws.
        TypedArray attributeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TemplateView, 0, 0);

        try {
            layoutId = attributeArray.getResourceId(0, R.layout.ad_medium_native_layout);
        } finally {
            attributeArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Children are added here, before onFinishInflate runs for this view, so the id lookups
        // there can find them.
        inflater.inflate(layoutId, this);
    }

    public void setNativeAd(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String headline = nativeAd.getHeadline();
        String body = nativeAd.getBody();
        String cta = nativeAd.getCallToAction();
        Double starRating = nativeAd.getStarRating();
        NativeAd.Image icon = nativeAd.getIcon();

        NativeAdView adView = nativeAdView;
        adView.setCallToActionView(ctaView);
        adView.setHeadlineView(headlineView);
        adView.setMediaView(mediaView);
        advertiserView.setVisibility(GONE);
        String storeData = nativeAd.getStore();
        String advertiserData = nativeAd.getAdvertiser();

        // The secondary text shows the store only when a store is set and the advertiser is empty,
        // and that view is registered as the store view. A non-empty advertiser wins otherwise and
        // is registered as the advertiser view. With neither, the text is blank.
        if (!TextUtils.isEmpty(storeData) && TextUtils.isEmpty(advertiserData)) {
            adView.setStoreView(advertiserView);
        } else if (!TextUtils.isEmpty(advertiser)) {
            adView.setAdvertiserView(advertiserView);
            store = advertiser;
        } else {
            store = "";
        }

        headlineView.setText(headline);
        ctaView.setText(cta);

        //  Set the secondary view to be the star rating if available.
        if (starRating != null && starRating > 0) {
            // A rating above zero replaces the text line; for example 4.5 shows 4.5 stars and the
            // advertiser or store text stays hidden.
            advertiserView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(starRating.floatValue());
            adView.setStarRatingView(ratingBar);
        } else {
            advertiserView.setText(store);
            advertiserView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
        }

        if (icon != null) {

            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(GONE);
        }

        // The body is only filled and registered when the inflated layout has a view with the
        // ad_body id.
        if (bodyView != null) {
            bodyView.setText(body);
            adView.setBodyView(bodyView);
        }

        // Called last so every asset view above is registered before the ad is bound.
        adView.setNativeAd(nativeAd);
    }

    /*
     * To set style to TemplateView
     */
    public void setStyles(NativeAdStyles styles) {
        this.styles = styles;
        Objects.requireNonNull(styles);

        invalidate();
        requestLayout();
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    /**
     * Maps the inflated layout to a name; the custom layout reports "small_template", and any
     * other layout gives an empty string.
     */
    public String getTemplateTypeName() {
        if (layoutId == R.layout.ad_big_native_layout) {
            return "big_template";
        } else if (layoutId == R.layout.ad_medium_native_layout) {
            return "medium_template";
        } else if (layoutId == R.layout.ad_custom_native_layout) {
            return "small_template";
        }
        return "";
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        nativeAdView = findViewById(R.id.native_ad_view);
        headlineView = findViewById(R.id.ad_headline);
        advertiserView = findViewById(R.id.ad_advertiser);
        bodyView = findViewById(R.id.ad_body);
        ratingBar = findViewById(R.id.ad_stars);
        // Disabled so the stars only display the ad's rating and cannot be changed by touch.
        ratingBar.setEnabled(false);
        ctaView = findViewById(R.id.ad_call_to_action);
        iconView = findViewById(R.id.ad_app_icon);
        mediaView = findViewById(R.id.ad_media);
        LinearLayout background = findViewById(R.id.background);
    }
}
