/*
 * Stores and reads the server's config id in the config table. Callers can count rows, read the
 * first id, clear the table and insert a new one, each through its own short database connection.
 */
package com.soldevel.applock.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * The config id of the last ads the server sent; a new id means the stored ads are stale.
 */
public class SaveConfigId {

    public int Count(Context context) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try {
            // queryNumEntries returns a long, narrowed here to int.
            return (int) DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_CONFIG);
        } finally {
            db.close();
        }
    }

    public String RetreiveConfig(Context context) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        Cursor cursor = db.query(DatabaseHelper.TABLE_CONFIG, new String[]{"config_id"}, null, null, null, null, null);
        try {
            // An empty table gives null; with several rows only the first is read. insertConfig
            // does not replace an older row, so the id read changes only if deleteConfig runs
            // first.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            db.close();
        }
    }

    public void deleteConfig(Context context) {
        DatabaseHelper.delete(context, DatabaseHelper.TABLE_CONFIG, null);
    }

    public void insertConfig(String configId, Context context) {
        ContentValues values = new ContentValues();
        values.put("config_id", configId);
        DatabaseHelper.insert(context, DatabaseHelper.TABLE_CONFIG, values);
    }
}
