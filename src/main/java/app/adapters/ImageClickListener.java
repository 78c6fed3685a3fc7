/*
 * Handles a tap on an image thumbnail. If a listener is set, it shows an interstitial whose
 * ImagePlayerPageSelector callback moves the player to the tapped position. In every case it then
 * makes the tapped position the selected one and rebinds the list so the highlight moves.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.view.View;

import ads.AdManager;
import models.MediaItem;
import com.pelmenix.vizio.screencast.activities.ImagePlayerItemListener;
import com.pelmenix.vizio.screencast.activities.ImagePlayerPageSelector;

public class ImageClickListener implements View.OnClickListener{
    public final ImageAdapter adapter;
    public final int position;

    public ImageClickListener(ImageAdapter adapter, MediaItem item, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            // Only ImagePlayerItemListener is accepted; another listener type throws
            // ClassCastException.
            ImagePlayerItemListener itemListener = (ImagePlayerItemListener) adapter.listener;
            AdManager.controller.showInterstitial(itemListener.activity, false, new ImagePlayerPageSelector(itemListener, position));
        }
        // The selection changes at once, without waiting for the interstitial callback.
        adapter.selectedPosition = position;
        // A full rebind is needed because both the old and the new highlighted rows must redraw.
        adapter.notifyDataSetChanged();
    }
}
