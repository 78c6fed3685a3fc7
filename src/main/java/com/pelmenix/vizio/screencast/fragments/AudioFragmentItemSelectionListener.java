/*
 * Keeps a final reference to the AudioFragment given at construction, so this listener always
 * works against that one fragment.
 */
package com.pelmenix.vizio.screencast.fragments;

import app.adapters.MediaAdapter;

/**
 * Track listener tied to one AudioFragment, which creates it at field initialisation.
 */
public class AudioFragmentItemSelectionListener implements MediaAdapter.AudioItemListener {

    public final AudioFragment fragment;

    public AudioFragmentItemSelectionListener(AudioFragment audioFragment) {
        this.fragment = audioFragment;
    }
}
