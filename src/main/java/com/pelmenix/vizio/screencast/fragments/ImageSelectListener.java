/*
 * Implements the image click listener and keeps its ImageFragment. That fragment attaches it to
 * adapters built in image mode.
 */
package com.pelmenix.vizio.screencast.fragments;

import app.adapters.ImageAlbumAdapter;

public class ImageSelectListener implements ImageAlbumAdapter.ImageClickListener {
    
    public final ImageFragment fragment;
    
    public ImageSelectListener(ImageFragment imageFragment) {
        this.fragment = imageFragment;
    }
}
