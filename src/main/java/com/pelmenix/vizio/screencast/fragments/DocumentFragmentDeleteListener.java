/*
 * Keeps a final reference to the DocumentFragment given at construction, so this listener always
 * works against that one fragment.
 */
package com.pelmenix.vizio.screencast.fragments;

import app.adapters.DocumentAdapter;

/**
 * Delete listener tied to one DocumentFragment, which creates it at field initialisation.
 */
public class DocumentFragmentDeleteListener implements DocumentAdapter.DocumentDeleteListener {

    public final DocumentFragment fragment;

    public DocumentFragmentDeleteListener(DocumentFragment documentFragment) {
        this.fragment = documentFragment;
    }
}
