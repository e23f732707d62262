/*
 * Binds ExitBean items to grid cells, reusing a recycled cell when one is offered and inflating
 * the given layout otherwise. That layout must contain grid_image and grid_text views.
 */
package com.soldevel.applock.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevel.applock.R;

import java.util.List;

/**
 * Each cell shows an ad's icon and app name in the layout given.
 */
public class GridAdapter extends ArrayAdapter<ExitBean> {
    private final int layout;

    public GridAdapter(Context context, int layout, List<ExitBean> list) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused as is, so each call must overwrite both the image and the text.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        ExitBean ad = getItem(position);
        ((ImageView) cell.findViewById(R.id.grid_image)).setImageBitmap(ad.getIcon());
        ((TextView) cell.findViewById(R.id.grid_text)).setText(ad.getAppname());
        return cell;
    }
}
