/*
 * Copies AdBean fields into the ads table and reads them back in insertion order, each call
 * opening and closing its own database. deleteAllRecords empties the table entirely.
 */
package com.soldevel.applock.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Every ad the server sent for the stored config id, from which replacements are picked.
 */
public class AdsTable {

    public void Insert(Context context, AdBean ad) {
        ContentValues values = new ContentValues();
        values.put("slno", ad.getSlno());
        values.put("appname", ad.getAppname());
        values.put("gurl", ad.getGurl());
        values.put("imageurl", ad.getImageUrl());
        values.put("packagename", ad.getPackagename());
        values.put("adtype", ad.getAdtype());
        values.put("downloadtype", ad.getDownloadType());
        DatabaseHelper.insert(context, DatabaseHelper.TABLE_ADS, values);
    }

    public ArrayList<AdBean> GetAllAds(Context context) {
        ArrayList<AdBean> ads = new ArrayList<AdBean>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        // Sorting by rowid returns ads in the order they were inserted, and this column list fixes
        // the indexes 0 to 6 read below.
        Cursor c = db.query(DatabaseHelper.TABLE_ADS, new String[]{"slno", "appname", "gurl", "imageurl",
                "packagename", "adtype", "downloadtype"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            ads.add(new AdBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5), c.getString(6)));
        }
        c.close();
        db.close();
        return ads;
    }

    public void deleteAllRecords(Context context) {
        // A null where clause deletes every row.
        DatabaseHelper.delete(context, DatabaseHelper.TABLE_ADS, null);
    }
}
