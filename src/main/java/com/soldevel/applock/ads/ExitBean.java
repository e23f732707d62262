package com.soldevel.applock.ads;

import android.graphics.Bitmap;

/**
 * One cell of the exit dialog's grid and of the start screen's in-app grid.
 */
public class ExitBean {
    private final Bitmap icon;
    private final String slno, packagename, appname, url, downloadType;

    public ExitBean(Bitmap icon, String slno, String packagename, String appname, String url,
                    String downloadType) {
        this.icon = icon;
        this.slno = slno;
        this.packagename = packagename;
        this.appname = appname;
        this.url = url;
        this.downloadType = downloadType;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getAppname() {
        return appname;
    }
}
