/*
 * Creates the three ad tables in ads.db at version 1. Its static insert and delete helpers each
 * open a fresh writable connection, do one operation and close it.
 */
package com.soldevel.applock.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ads database: the server's config id, every ad it sent, and the ads chosen for showing with
 * their icons.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String TABLE_CONFIG = "config";
    static final String TABLE_ADS = "ads";
    static final String TABLE_SAVED_ADS = "saved_ads";

    public DatabaseHelper(Context context) {
        super(context, "ads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The config table holds a single id column; SaveConfigId reads its first row.
        db.execSQL("CREATE TABLE " + TABLE_CONFIG + " (config_id TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ADS + " (slno TEXT, appname TEXT, gurl TEXT, imageurl TEXT,"
                + " packagename TEXT, adtype TEXT, downloadtype TEXT)");
        // Saved ads keep the icon as a BLOB and use "type" where the ads table uses "adtype".
        db.execSQL("CREATE TABLE " + TABLE_SAVED_ADS + " (appname TEXT, gurl TEXT, slno TEXT,"
                + " packagename TEXT, type TEXT, appicon BLOB, downloadtype TEXT)");
    }

    static void insert(Context context, String table, ContentValues values) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        db.insert(table, null, values);
        db.close();
    }

    /**
     * args fill the ? placeholders in where; a null where deletes every row of the table.
     */
    static void delete(Context context, String table, String where, String... args) {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        db.delete(table, where, args);
        db.close();
    }

    /**
     * Left empty; at version 1 it is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
