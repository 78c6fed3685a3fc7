/*
 * Implements the album click listener that ImageFragment installs on its adapter in album mode,
 * keeping a reference to that fragment.
 */
package com.pelmenix.vizio.screencast.fragments;

import app.adapters.ImageAlbumAdapter;

public class AlbumClickHandler implements ImageAlbumAdapter.AlbumClickListener {
    
    public final ImageFragment fragment;
    
    public AlbumClickHandler(ImageFragment imageFragment) {
        this.fragment = imageFragment;
    }
}
