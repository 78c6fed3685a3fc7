// Stand-in for Google Mobile Ads' LoadAdError (the ads SDK is not served): why an ad failed to load;
// plain replacement so the app's code runs.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The error of a load given no ad unit id (null or empty). */
    public static LoadAdError forMissingUnit() {
        return new LoadAdError(1, "No ad unit id given");
    }
}
