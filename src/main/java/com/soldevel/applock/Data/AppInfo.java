package com.soldevel.applock.Data;

import android.graphics.drawable.Drawable;

/**
 * An installed app that can be launched: its label, icon and package.
 */
public class AppInfo {
    private final String name;
    private final Drawable icon;
    private final String packageName;

    public AppInfo(String name, Drawable icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
