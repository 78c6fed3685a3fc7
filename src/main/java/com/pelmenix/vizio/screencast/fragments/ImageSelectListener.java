package com.pelmenix.vizio.screencast.fragments;

import app.adapters.ImageAdapter2;

/**
 * Image click listener tied to one ImageFragment, which creates it at field initialisation.
 */
public class ImageSelectListener implements ImageAdapter2.ImageClickListener {
    
    public final ImageFragment fragment;
    
    public ImageSelectListener(ImageFragment imageFragment) {
        this.fragment = imageFragment;
    }
}
