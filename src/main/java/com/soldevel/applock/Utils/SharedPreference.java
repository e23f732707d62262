/*
 * Reads, appends to or removes from a JSON array of package names stored as one string. Each
 * change reads the whole list, edits it and writes it all back, so addLocked and removeLocked both
 * depend on getLocked parsing the stored text.
 */
package com.soldevel.applock.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The locked packages, kept in order as a JSON array in the app's preferences.
 */
public class SharedPreference {
    public static final String PREFS_NAME = "AppLock";
    private static final String LOCKED_APP = "locked_app";

    /** The stored list of locked packages, or null when none was ever stored. */
    public List<String> getLocked(Context context) {
        String stored = prefs(context).getString(LOCKED_APP, null);
        if (stored == null) return null;
        try {
            JSONArray array = new JSONArray(stored);
            List<String> locked = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) locked.add(array.getString(i));
            return locked;
        } catch (JSONException e) {
            // Unparseable text is treated like no list at all, which lets addLocked start over
            // from an empty list.
            return null;
        }
    }

    public void addLocked(Context context, String packageName) {
        List<String> locked = getLocked(context);
        if (locked == null) locked = new ArrayList<>();
        // There is no duplicate check: adding a package twice stores it twice, e.g. ["a","a"], and
        // removeLocked then removes only the first.
        locked.add(packageName);
        saveLocked(context, locked);
    }

    public void removeLocked(Context context, String packageName) {
        List<String> locked = getLocked(context);
        // With no stored list nothing is written, so removing never creates an empty entry.
        if (locked != null) {
            locked.remove(packageName);
            saveLocked(context, locked);
        }
    }

    private void saveLocked(Context context, List<String> locked) {
        prefs(context).edit().putString(LOCKED_APP, new JSONArray(locked).toString()).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
