// Stand-in for Google Mobile Ads' AdRequest (the ads SDK is not served; an ad service is not rebuilt):
// plain replacement so the app's code runs.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
