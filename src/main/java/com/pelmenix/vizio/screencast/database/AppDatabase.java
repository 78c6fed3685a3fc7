/*
 * Declares the Room database, with one DAO accessor and a shared static instance field.
 */
package com.pelmenix.vizio.screencast.database;

import app.database.MediaDao;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    public static AppDatabase instance;

    abstract public MediaDao mediaDao();
}
