/*
 * Carries a chosen ad between SavedAds and its callers, holding the fetched icon as a Bitmap
 * alongside the ad's strings; all fields are fixed at construction.
 */
package com.soldevel.applock.ads;

import android.graphics.Bitmap;

/**
 * An ad chosen for showing, stored with its downloaded icon; type is "startup" or "exit".
 */
public class SavedAdsBean {
    /**
     * googleplayurl is stored in the saved_ads column gurl, and type in the column type.
     */
    private final String appname, googleplayurl, slno, packagename, type, downloadType;
    private final Bitmap appIcon;

    /**
     * The icon comes sixth, between type and downloadType, matching the column order SavedAds
     * reads.
     */
    public SavedAdsBean(String appname, String googleplayurl, String slno, String packagename,
                        String type, Bitmap appIcon, String downloadType) {
        this.appname = appname;
        this.googleplayurl = googleplayurl;
        this.slno = slno;
        this.packagename = packagename;
        this.type = type;
        this.appIcon = appIcon;
        this.downloadType = downloadType;
    }

    public String getAppname() {
        return appname;
    }

    public String getGoogleplayurl() {
        return googleplayurl;
    }

    public String getSlno() {
        return slno;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getType() {
        return type;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    public String getDownloadType() {
        return downloadType;
    }
}
