package com.soldevel.applock.Utils;

import android.util.Log;

/**
 * Logs a user action: the screen, the action, its label and the package it concerns.
 */
public class AppLockLogEvents {
    public static final String TAG = "AppLockLogEvents";

    public static void logEvents(String screen, String action, String label, String packageName) {
        Log.i(TAG, screen + " | " + action + " | " + label + " | " + packageName);
    }
}
