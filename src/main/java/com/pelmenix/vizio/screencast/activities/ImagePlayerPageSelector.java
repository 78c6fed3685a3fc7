/*
 * Carries a thumbnail position into the ad flow and moves the player's pager there once that flow
 * reports completion. The position is fixed when the selector is built, so later changes to the
 * strip are not seen.
 */
package com.pelmenix.vizio.screencast.activities;

import ads.AdManager;

/**
 * After the ad flow of a thumbnail tap, shows the tapped image in the pager (which casts it).
 */
public class ImagePlayerPageSelector implements AdManager.AdsController.AdCompletionListener {
    public final ImagePlayerItemListener itemListener;
    public final int position;

    public ImagePlayerPageSelector(ImagePlayerItemListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public void onComplete() {
        itemListener.activity.viewPager.setCurrentItem(position);
    }
}
