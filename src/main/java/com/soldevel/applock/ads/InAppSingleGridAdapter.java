package com.soldevel.applock.ads;

import android.content.Context;

import java.util.List;

/**
 * The start screen's in-app grid of exit ads.
 */
public class InAppSingleGridAdapter extends GridAdapter {
    public InAppSingleGridAdapter(Context context, int layout, List<ExitBean> list) {
        super(context, layout, list);
    }
}
