// Stand-in for Google Mobile Ads' MediaView (the ads SDK is not served): the frame a native ad's main
// image or video goes in; a plain FrameLayout, inflatable from XML, so the app's layouts and code run.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        // Never shows ad media, unlike the SDK's MediaView.
        super(context, attrs);
    }
}
