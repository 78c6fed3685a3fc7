/*
 * Posted to show the audio fragment's empty state. When its media list exists but is empty, it
 * hides the host's stop controls and cast buttons, swaps the list view for the no-media layout and
 * sets the no-audio text. A null or non-empty list changes nothing.
 */
package com.pelmenix.vizio.screencast.fragments;

import android.view.View;

import com.pelmenix.vizio.screencast.R;
import com.pelmenix.vizio.screencast.activities.MediaActivity;
import callbacks.CastActivityListener;
import models.MediaItem;

import java.util.ArrayList;

public class AudioEmptyStateRunnable implements Runnable {
    public final AudioFragment.AudioLoadTask task;

    public AudioEmptyStateRunnable(AudioFragment.AudioLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Any exception, for example from requireActivity once the fragment is detached, is caught
        // and printed instead of escaping the posted runnable.
        try {
            ArrayList<MediaItem> ls = task.fragment.mediaList;
            if (ls != null) {
                if (ls.isEmpty()) {
                    CastActivityListener v = task.fragment.host;
                    if (v != null) {
                        ((MediaActivity) v).setStopControlsVisible(false);
                        ((MediaActivity) task.fragment.host).hideCastButtons();
                    }
                    task.fragment.recyclerView.setVisibility(View.GONE);
                    task.fragment.noMediaLayout.setVisibility(View.VISIBLE);
                    String s = task.fragment.requireActivity().getResources().getString(R.string.str_no_audio_found);
                    task.fragment.noMediaText.setText(s);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
