/*
 * Keeps a final reference to the AudioFragment given at construction, so this listener always
 * works against that one fragment.
 */
package com.pelmenix.vizio.screencast.fragments;

import app.adapters.MediaAdapter;

/**
 * Album tile listener tied to one AudioFragment, which creates it at field initialisation.
 */
public class AudioFragmentItemClickListener implements MediaAdapter.AlbumItemListener {

    public final AudioFragment fragment;

    public AudioFragmentItemClickListener(AudioFragment audioFragment) {
        this.fragment = audioFragment;
    }
}
