/*
 * Declares the HandySmart DBFlow database at schema version 4, which the task table and its
 * migration are tied to.
 */
package com.garvevo.database;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppDatabase.NAME , version = AppDatabase.VERSION)
public class AppDatabase {

    public static final String NAME = "HandySmart";

    public static final int VERSION = 4;

}
