/*
 * Callback the host activity implements so a fragment can pass it an int.
 */
package com.soldevel.applock.Fragments;

public interface FragtoActivity {
    void datapass(int date);
}
