package com.pelmenix.vizio.screencast.database;

import app.database.MediaDao;

import k1.n_2;

public abstract class AppDatabase extends n_2 {

    /**
     * Static slot for one shared instance; this class never assigns it.
     */
    public static AppDatabase instance;

    abstract public MediaDao mediaDao();
}
