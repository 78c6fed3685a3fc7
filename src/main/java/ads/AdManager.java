/*
 * Loads and shows Google Mobile Ads app-open, native and interstitial ads through the single
 * static controller, taking each ad unit id from the saved remote config. Every load method first
 * refreshes settings, then passes the SDK a callback object. On failure that callback either
 * repeats the same load or moves to a fallback unit, with the static retryCount acting as a
 * one-step flag. Open ads go from openAdId to customOpenAdId and end in
 * OpenAdsListener.onFinished, and native ads go from nativeAdId to fallbackNativeAdId.
 * Interstitials are cached in AdState.interstitialAd and shown by showInterstitial, which then
 * requests the fallback interstitial unit.
 */
package ads;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.pelmenix.vizio.screencast.app.MyApplication;

import kotlin.ResultKt;
import kotlin.text.StringsKt;
import model.AdConfig;

/**
 * Static ad hub. settings is read from the saved remote config at each load. retryCount is
 * one counter shared by the open, native and interstitial retry chains, so a count left at 1 by
 * one chain shortens another's retry.
 */
public final class AdManager {
/**
 * Shared instance through which the callback classes restart loads; the private constructor keeps
 * code outside AdManager from creating another.
 */
public static final AdsController controller = new AdsController();
    public static final class AdsController {
        private AdsController(){}

        /** The custom app-open ad with nobody to tell when it ends. */
        public final void loadCustomAds(Activity activity) {
            loadCustomAds(activity, new OpenAdsListener() {
                @Override
                public void onFinished() { }
            });
        }

        /**
         * Signals the end of the open-ad flow: after an ad closes or fails to show, after the
         * custom unit fails to load, or when no usable id exists.
         */
        public static interface OpenAdsListener {
            public void onFinished();
        }

        /**
         * Receives either the loaded native ad or a failure report, sent when no usable id exists
         * or when neither the primary retry nor the fallback unit yields an ad.
         */
        public static interface NativeAdCallback {
            public void onNativeAdLoaded(NativeAd nativeAd);
            public void onNativeAdFailed();
        }

        /**
         * Run by showInterstitial when the caller may go on: at once when no ad is shown, or from
         * the full-screen callback after the ad closes or fails to show.
         */
        public static interface AdCompletionListener {
            public void onComplete();
        }

        /**
         * Requests the custom app-open unit; CustomOpenAdLoadCallback shows it as soon as it loads
         * and calls onFinished when it fails or closes. The id must be non-null, not the text
         * "null" in any letter case, and non-empty. A config holding "NULL" or "" therefore calls
         * onFinished at once, as does a null settings.
         */
        public final void loadCustomAds(Activity activity, OpenAdsListener openAdsListener) {
            Log.e("CustomAds", "laodCustomAds: ");
            settings = MyApplication.getRemoteConfig();
            CustomOpenAdLoadCallback customOpenAdLoadCallback = new CustomOpenAdLoadCallback(activity, openAdsListener);
            AdRequest build = new AdRequest.Builder().build();
            if (settings != null) {
                AdConfig adConfig = settings;
                if ((adConfig != null ? adConfig.customOpenAdId : null) != null) {
                    adConfig = settings;
                    if (!StringsKt.equals(adConfig != null ? adConfig.customOpenAdId : null, "null", true)) {
                        String str2;
                        adConfig = settings;
                        if (adConfig != null) {
                            str2 = adConfig.customOpenAdId;
                            if (str2 != null) {
                                int i = 1;
                                if (str2.length() <= 0) {
                                    i = 0;
                                }
                                if (i == 1) {
                                    String str3;
                                    if (settings != null) {
                                        AdConfig adConfig2 = settings;
                                        str3 = adConfig2 != null ? adConfig2.customOpenAdId : null;
                                    } else {
                                        str3 = null;
                                    }
                                    // Returning here leaves onFinished to the load callback, so
                                    // the listener is not told twice.
                                    AppOpenAd.load(activity, str3, build, 1, customOpenAdLoadCallback);
                                    return;
                                }
                            }
                        }
                        openAdsListener.onFinished();
                        return;
                    }
                }
            }
            openAdsListener.onFinished();

        }

        /**
         * Stores callback in nativeCallback before loading, because NativeAdFailureListener reads
         * that static and not a field of its own. A missing or blank nativeAdId reports
         * onNativeAdFailed at once. Any Throwable, including one from the callback, is caught and
         * never reaches the caller.
         */
        public final void loadNativeAd(Activity act,
                                      NativeAdCallback callback) {
            nativeCallback = callback;
            settings = MyApplication.getRemoteConfig();
            try {
                if (settings != null) {
                    AdConfig adConfig = settings;
                    String str;
                    if (!(adConfig == null || (str = adConfig.nativeAdId) == null || StringsKt.isBlank(str))) {
                        boolean i = true;
                        AdConfig adConfig2 = settings;
                        CharSequence charSequence = adConfig2 != null ? adConfig2.nativeAdId : null;
                        if (charSequence == null || charSequence.length() <= 0) {
                            i = false;
                        }
                        if (i){
                            AdConfig adConfig3 = settings;
                            // Primary load: NativeAdListener hands a loaded ad to callback. On a
                            // failure, NativeFallbackAdListener retries this method when
                            // retryCount is 0 and loads fallbackNativeAdId when it is 1.
                            new AdLoader.Builder(act, adConfig3 == null ? null : adConfig3.nativeAdId).forNativeAd(new NativeAdListener(callback)).withAdListener(
                                new NativeFallbackAdListener(act, callback)).build().loadAd(new AdRequest.Builder().build());
                            return;
                        }
                    }
                }
                if (callback != null) {
                    try {
                        callback.onNativeAdFailed();
                    } catch (Throwable th) {
                        // createFailure wraps the throwable in a Result failure value that is then
                        // dropped, so the error stops here.
                        ResultKt.createFailure(th);
                    }
                }
            } catch (Throwable th2) {
                ResultKt.createFailure(th2);
            }
        }

        /**
         * Requests the main app-open unit with OpenAdFallbackLoadCallback, which shows it on load.
         * With retryCount at 0, a first load failure sets it to 1 and calls this method again; a
         * second failure resets it to 0 and switches to loadCustomAds. A null settings, or an
         * openAdId that is null, "null" in any case or empty, goes to loadCustomAds without a
         * request.
         */
        public final void loadOpenAds(Activity activity, OpenAdsListener openAdsListener) {
            Log.e("CustomAds", "loadOpenAds: " + retryCount);
            settings = MyApplication.getRemoteConfig();
            OpenAdFallbackLoadCallback openAdLoadCallback = new OpenAdFallbackLoadCallback(activity, openAdsListener);
            AdRequest build = new AdRequest.Builder().build();
            AdConfig adConfig = settings;
            if (adConfig != null) {
                if ((adConfig != null ? adConfig.openAdId : null) != null
                        && !StringsKt.equals(adConfig != null ? adConfig.openAdId : null, "null", true)) {
                    AdConfig adConfig2 = settings;
                    CharSequence charSequence = adConfig2 == null ? null : adConfig2.openAdId;
                    if (charSequence.length() > 0) {
                        AdConfig adConfig3 = settings;
                        AppOpenAd.load(activity, adConfig3 != null ? adConfig3.openAdId : null, build, 1, openAdLoadCallback);
                        return;
                    }
                }
            }
            loadCustomAds(activity, openAdsListener);
        }

        /**
         * Requests fallbackInterstitialAdId into AdState.interstitialAd through
         * InterstitialFallbackLoadCallback. On failure that callback repeats this method when
         * retryCount is 0 and calls loadInterstitialAd when it is 1. A null settings or a null or
         * blank id clears the cached ad instead, so the next showInterstitial finds none and
         * completes without showing.
         */
        public final void loadInterstitialAdFallback(Activity activity) {
            settings = MyApplication.getRemoteConfig();
            try {
                AdConfig adConfig = settings;
                String str;
                if (adConfig != null && (str = adConfig.fallbackInterstitialAdId) != null && !StringsKt.isBlank(str)) {
                    Boolean isNotEmpty;
                    AdConfig adConfig2 = settings;
                    CharSequence charSequence;
                    if (adConfig2 != null && (charSequence = adConfig2.fallbackInterstitialAdId) != null) {
                        isNotEmpty = charSequence.length() > 0;
                    } else {
                        isNotEmpty = null;
                    }
                    if (isNotEmpty) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        AdConfig adConfig3 = settings;
                        InterstitialAd.load(activity, adConfig3 != null ? adConfig3.fallbackInterstitialAdId : null, adRequest,
                                new InterstitialFallbackLoadCallback(activity));
                        return;
                    }
                }
                AdState.interstitialAd = null;
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        /**
         * Requests interstitialAdId into AdState.interstitialAd through InterstitialLoadCallback,
         * which keeps the ad on success and clears the slot on failure without any retry. A
         * missing or blank id clears the slot here.
         */
        public final void loadInterstitialAd(Activity activity) {
            settings = MyApplication.getRemoteConfig();
            try {
                AdConfig adConfig = settings;
                String str;
                if (adConfig != null && (str = adConfig.interstitialAdId) != null && !StringsKt.isBlank(str)) {
                    Boolean isNotEmpty;
                    AdConfig adConfig2 = settings;
                    CharSequence charSequence;
                    if (adConfig2 != null && (charSequence = adConfig2.interstitialAdId) != null) {
                        isNotEmpty = charSequence.length() > 0;
                    } else {
                        isNotEmpty = null;
                    }
                    if (isNotEmpty) {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adConfig = settings;
                        InterstitialAd.load(activity, adConfig.interstitialAdId, adRequest, new InterstitialLoadCallback());
                        return;
                    }
                }
                AdState.interstitialAd = null;
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
        /**
         * With showNow true, the cached ad is shown now. Otherwise only every sixth call shows one. The
         * counter starts at 0, calls one to five raise it to 5 and complete at once, and call six
         * sees 5, resets it to 0 and shows. onComplete runs at once when nothing is shown,
         * otherwise from the full-screen callback.
         */
        public final void showInterstitial(Activity activity, boolean showNow, AdCompletionListener listener) {
            if (showNow) {
                InterstitialAd interstitialAd = AdState.interstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                    // The close callback is attached after show, read from the static slot again.
                    // InterstitialCloseCallback then requests the fallback unit and calls
                    // onComplete when the ad closes or fails to show.
                    InterstitialAd interstitialAd2 = AdState.interstitialAd;
                    if (interstitialAd2 == null) {
                        return;
                    }
                    interstitialAd2.setFullScreenContentCallback(new InterstitialCloseCallback(activity, listener));
                    return;
                }
                // Nothing is cached: request the fallback unit for a later call and let the caller
                // go on now.
                AdsController.this.loadInterstitialAdFallback(activity);
                try {
                    listener.onComplete();
                } catch (Throwable th) {
                    ResultKt.createFailure(th);
                }
            } else if (AdState.interstitialCounter == 5) {
                AdState.interstitialCounter = 0;
                InterstitialAd interstitialAd3 = AdState.interstitialAd;
                if (interstitialAd3 != null) {
                    interstitialAd3.show(activity);
                    InterstitialAd interstitialAd4 = AdState.interstitialAd;
                    if (interstitialAd4 == null) {
                        return;
                    }
                    // Same completion as the showNow path, through InterstitialDismissCallback.
                    interstitialAd4.setFullScreenContentCallback(new InterstitialDismissCallback(activity, listener));
                    return;
                }
                AdsController.this.loadInterstitialAdFallback(activity);
                try {
                    listener.onComplete();
                } catch (Throwable th2) {
                    ResultKt.createFailure(th2);
                }
            } else {
                Log.e("CustomAds", "showInterstitial: " + AdState.interstitialCounter);
                AdState.interstitialCounter++;
                Log.e("CustomAds", "showInterstitial after...: " + AdState.interstitialCounter);
                try {
                    listener.onComplete();
                } catch (Throwable th22) {
                    ResultKt.createFailure(th22);
                }
            }
        }
    }

    /** Read again from the saved config at the start of every load. */
    public static AdConfig settings = MyApplication.getRemoteConfig();
    /**
     * Latest callback from loadNativeAd or NativeFallbackAdListener. NativeAdFailureListener reads
     * it when the fallback unit fails, so a newer loadNativeAd call made in between receives that
     * failure.
     */
    public static AdsController.NativeAdCallback nativeCallback = null;

    /**
     * Each callback either raises it from 0 to 1 or resets it from 1 to 0, so starting from 0 it
     * only holds 0 or 1.
     */
    public static int retryCount = 0;

}
