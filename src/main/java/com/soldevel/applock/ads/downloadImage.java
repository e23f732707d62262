package com.soldevel.applock.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an ad icon; runs off the main thread.
 */
public class downloadImage {

    /** The Bitmap at that URL, or null when it cannot be fetched or decoded. */
    public Bitmap downloadingImage(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
                conn.disconnect();
            }
        } catch (IOException e) {
            Log.e("test", "icon download failed: " + url, e);
            return null;
        }
    }
}
