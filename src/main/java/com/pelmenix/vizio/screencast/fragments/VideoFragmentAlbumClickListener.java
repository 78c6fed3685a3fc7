/*
 * Wraps the video fragment; showVideos hands it to the adapter as the folder click listener.
 */
package com.pelmenix.vizio.screencast.fragments;

import app.adapters.VideoAdapter;

public class VideoFragmentAlbumClickListener implements VideoAdapter.VideoAlbumClickListener {
    public final VideoFragment fragment;

    public VideoFragmentAlbumClickListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

}
