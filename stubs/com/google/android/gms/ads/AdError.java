// Stand-in for Google Mobile Ads' AdError (the ads SDK is not served): why an ad failed; plain
// replacement so the app's code runs.
package com.google.android.gms.ads;

public class AdError {
    /**
     * Has no getters, unlike the SDK's AdError.
     */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
