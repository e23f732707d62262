/*
 * Shows a list of apps, each row with its name, icon and a toggle whose checked state comes from
 * the package names stored through SharedPreference. The checked state is read again from storage
 * every time a row is bound. Turning a toggle on adds the package to storage. Turning it off
 * removes the package from storage and deletes the row from the list, so the list keeps only apps
 * that are still locked.
 */
package com.soldevel.applock.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldevel.applock.Data.AppInfo;
import com.soldevel.applock.R;
import com.soldevel.applock.Utils.AppLockLogEvents;
import com.soldevel.applock.Utils.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public class LockedAdapter extends RecyclerView.Adapter<LockedAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list object, so remove() also shrinks the
     * list the caller holds.
     */
    List<AppInfo> installedApps = new ArrayList<>();
    Context context;
    SharedPreference sharedPreference;
    String requiredAppsType;

    /**
     * All three toggle texts are cleared, so the button shows no label in either the on or the off
     * state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        ToggleButton toggle_button;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.applicationName);
            iv = (ImageView) itemView.findViewById(R.id.icon);
            toggle_button = (ToggleButton) itemView.findViewById(R.id.switchView);
            toggle_button.setText(null);
            toggle_button.setTextOn(null);
            toggle_button.setTextOff(null);
        }
    }

    public LockedAdapter(List<AppInfo> list, Context context, String requiredAppsType) {
        this.installedApps = list;
        this.context = context;
        this.requiredAppsType = requiredAppsType;
        sharedPreference = new SharedPreference();
    }

    @Override
    public int getItemCount() {
        return installedApps.size();
    }

    public void add(String s) {
    }

    /**
     * The index must lie in 0..size-1, or List.remove throws IndexOutOfBoundsException;
     * notifyItemRemoved animates just that row instead of redrawing the whole list.
     */
    public void remove(int position) {
        installedApps.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AppInfo appInfo = installedApps.get(position);
        holder.tv.setText(appInfo.getName());
        holder.iv.setBackgroundDrawable(appInfo.getIcon());

        // Recycled holders keep the previous row's listener, so it is cleared before setChecked;
        // otherwise setChecked would fire that old listener and lock or unlock another row's
        // package.
        holder.toggle_button.setOnCheckedChangeListener(null);
        if (checkLockedItem(appInfo.getPackageName()))
            holder.toggle_button.setChecked(true);
        else
            holder.toggle_button.setChecked(false);

        holder.toggle_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AppLockLogEvents.logEvents("main_screen","Lock Clicked","lock_clicked",appInfo.getPackageName());
                    Log.i("test","Lock Clicked");
                    sharedPreference.addLocked(context, appInfo.getPackageName());
                    Log.i("test", "notify in toggle");
                } else {
                    AppLockLogEvents.logEvents("main_screen","Unlock Clicked","unlock_clicked",appInfo.getPackageName());
                    Log.i("test","UnLock Clicked");
                    sharedPreference.removeLocked(context, appInfo.getPackageName());
                    // the bound position goes stale once earlier rows are removed
                    int currentPosition = holder.getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION once the row has left the adapter;
                    // skipping that case avoids calling remove(-1).
                    if (currentPosition != RecyclerView.NO_POSITION)
                        remove(currentPosition);
                    Log.i("test", "notify in else toggle");
                }
            }
        });
    }

    @Override
    public LockedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the row's layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.locked_itemlist, parent, false);
        LockedAdapter.ViewHolder vh = new LockedAdapter.ViewHolder(v);
        return vh;
    }

    /**
     * Scans the stored names in order and stops at the first exact equals; e.g. with stored
     * ["a","b"] and checkApp "b" it returns true after two compares, and a null stored list counts
     * as nothing locked.
     */
    public boolean checkLockedItem(String checkApp) {
        boolean check = false;
        List<String> locked = sharedPreference.getLocked(context);
        if (locked != null) {
            for (String lock : locked) {
                if (lock.equals(checkApp)) {
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

}
