/*
 * Writes SavedAdsBean values into the saved_ads table and reads them back as beans. The icon is
 * encoded as lossless PNG bytes on the way in and decoded on the way out. Rows are deleted by
 * type, or all at once.
 */
package com.soldevel.applock.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The ads chosen for showing, each stored with its icon as PNG bytes.
 */
public class SavedAds {

    public void Insert(Context context, SavedAdsBean ad) {
        ContentValues values = new ContentValues();
        values.put("appname", ad.getAppname());
        values.put("gurl", ad.getGoogleplayurl());
        values.put("slno", ad.getSlno());
        values.put("packagename", ad.getPackagename());
        values.put("type", ad.getType());
        values.put("downloadtype", ad.getDownloadType());
        // With no icon, the appicon column is left out of the row and so stays NULL, which
        // GetAllAds turns back into a null Bitmap.
        if (ad.getAppIcon() != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG ignores the quality value 100, so the stored bytes keep the bitmap exactly.
            ad.getAppIcon().compress(Bitmap.CompressFormat.PNG, 100, png);
            values.put("appicon", png.toByteArray());
        }
        DatabaseHelper.insert(context, DatabaseHelper.TABLE_SAVED_ADS, values);
    }

    public ArrayList<SavedAdsBean> GetAllAds(Context context) {
        ArrayList<SavedAdsBean> ads = new ArrayList<SavedAdsBean>();
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        Cursor c = db.query(DatabaseHelper.TABLE_SAVED_ADS, new String[]{"appname", "gurl", "slno",
                "packagename", "type", "appicon", "downloadtype"}, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            byte[] icon = c.getBlob(5);
            // decodeByteArray returns null for bytes it cannot decode, so a bean may carry a null
            // icon either way.
            Bitmap bitmap = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
            ads.add(new SavedAdsBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), bitmap, c.getString(6)));
        }
        c.close();
        db.close();
        return ads;
    }

    /**
     * Both delete methods run the same query; the type passed, such as "startup" or "exit",
     * decides which rows go.
     */
    public void DeleteStartAdTable(Context context, String type) {
        DatabaseHelper.delete(context, DatabaseHelper.TABLE_SAVED_ADS, "type = ?", type);
    }

    public void DeleteExitAdTable(Context context, String type) {
        DatabaseHelper.delete(context, DatabaseHelper.TABLE_SAVED_ADS, "type = ?", type);
    }

    public void deleteAllRecords(Context context) {
        DatabaseHelper.delete(context, DatabaseHelper.TABLE_SAVED_ADS, null);
    }
}
