/*
 * Wraps the video fragment; showVideos hands it to the adapter for single-folder video clicks.
 */
package com.pelmenix.vizio.screencast.fragments;

import app.adapters.VideoAdapter;

public class VideoFragmentClickListener implements VideoAdapter.VideoClickListener {
    public final VideoFragment fragment;

    public VideoFragmentClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

}
