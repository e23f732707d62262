/*
 * Holds one ad's fields as read-only strings; AdsTable writes them to the ads table and rebuilds
 * them from it in the same order.
 */
package com.soldevel.applock.ads;

/**
 * One ad as the server sent it; adtype is "startup" or "exit", downloadType "GOOGLE PLAY" or "APK".
 */
public class AdBean {
    /**
     * Field names follow the ads table's columns, except imageUrl and downloadType, which are
     * stored as imageurl and downloadtype.
     */
    private final String slno, appname, gurl, imageUrl, packagename, adtype, downloadType;

    /**
     * Order matters since every parameter is a String: AdsTable.GetAllAds passes cursor columns 0
     * to 6 in exactly this order.
     */
    public AdBean(String slno, String appname, String gurl, String imageUrl, String packagename,
                  String adtype, String downloadType) {
        this.slno = slno;
        this.appname = appname;
        this.gurl = gurl;
        this.imageUrl = imageUrl;
        this.packagename = packagename;
        this.adtype = adtype;
        this.downloadType = downloadType;
    }

    public String getSlno() {
        return slno;
    }

    public String getAppname() {
        return appname;
    }

    public String getGurl() {
        return gurl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getAdtype() {
        return adtype;
    }

    public String getDownloadType() {
        return downloadType;
    }
}
