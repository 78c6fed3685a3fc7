// Stand-in for the Cast SDK's MediaInfo (the SDK is not served): the URL and MIME type of the media
// handed to the TV (the title the app sets is not kept: the TV shows none); plain replacement so the
// app's code runs.
package com.connectsdk.core;

public class MediaInfo {
    private final String url;
    private final String mimeType;

    private MediaInfo(Builder builder) {
        this.url = builder.url;
        this.mimeType = builder.mimeType;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public static class Builder {
        private final String url;
        private final String mimeType;

        public Builder(String url, String mimeType) {
            this.url = url;
            this.mimeType = mimeType;
        }

        /**
         * Unlike the Connect SDK builder, which stores the title, this returns itself unchanged.
         */
        public Builder setTitle(String title) {
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
