/*
 * Implements the document item listener interface and keeps the DocumentFragment it belongs to.
 * DocumentFragment attaches it to every adapter it builds in mode 4.
 */
package com.pelmenix.vizio.screencast.fragments;

import app.adapters.DocumentAdapter;

public class DocumentFragmentItemListener implements DocumentAdapter.DocumentItemListener {
    
    public final DocumentFragment fragment;
    
    public DocumentFragmentItemListener(DocumentFragment documentFragment) {
        this.fragment = documentFragment;
    }
}
