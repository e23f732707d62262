/*
 * Navigation drawer with three rows. The first opens the change-password screen, the second opens
 * the system usage-access settings and logs an event, and the third opens a store search. The host
 * activity must implement FragtoActivity, which onAttach casts it to. The host must also call
 * setUp before a row is clicked, because the first two rows close the drawer through mDrawerLayout
 * and containerview, which only setUp assigns. setUp links an ActionBarDrawerToggle to the toolbar
 * and rebuilds the options menu whenever the drawer opens or closes.
 */
package com.soldevel.applock.Fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevel.applock.ChangePasswordActivity;
import com.soldevel.applock.R;
import com.soldevel.applock.Utils.AppLockLogEvents;

public class NavigationDrawerFragment extends Fragment {
    ActionBarDrawerToggle mDrawerToggle;
    TextView account_num_ans, tv1, tv2, appname;
    RelativeLayout relative1, relative2, relative3;
    String key = "prefs";
    ListAdapter listAdapter, adapter;
    Typeface custom_font;
    ListView listview;
    public static int FragIndex;
    boolean nottolandscape;
    boolean savedinstancestate;
    DrawerLayout mDrawerLayout;
    View containerview;
    int index;
    Context context;
    FragtoActivity frag;


    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.nav_drawer, container, false);

        relative1 = (RelativeLayout) v.findViewById(R.id.linear1);
        relative2 = (RelativeLayout) v.findViewById(R.id.linear2);
        relative3 = (RelativeLayout) v.findViewById(R.id.linear3);
        tv1 = (TextView) v.findViewById(R.id.textView1);
        tv2 = (TextView) v.findViewById(R.id.textView2);

        relative1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ChangePasswordActivity.class);
                startActivity(i);

                // The drawer is closed after the new screen starts, so it is shut when the user
                // comes back.
                mDrawerLayout.closeDrawer(containerview);
            }
        });

        relative2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer closes before the attempt, so it closes even if the settings screen
                // cannot open. In that case the exception is caught, and neither the toast nor the
                // event is produced.
                mDrawerLayout.closeDrawer(containerview);
                try {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    startActivity(intent);
                    Toast.makeText(getActivity(), "If you have not allowed , allow App Lock so that it can work " + "properly", Toast.LENGTH_LONG).show();
                    AppLockLogEvents.logEvents("main_screen","Allow Access","allow_access","");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        relative3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme needs an installed app that handles it; without one,
                // startActivity throws ActivityNotFoundException, which is caught. This row leaves
                // the drawer open.
                Intent goTomarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:Example+Publisher"));
                try {
                    startActivity(goTomarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });


        return v;
    }


    /**
     * navdrawer is the id of the drawer's container view in the activity layout; that view is what
     * the row handlers close.
     */
    public void setUp(int navdrawer, DrawerLayout drawerlayout, Toolbar toolbar) {
        containerview = getActivity().findViewById(navdrawer);
        mDrawerLayout = drawerlayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerlayout, toolbar, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

        };
        // The drawer is opened at setup only when nottolandscape is true and savedinstancestate is
        // false.
        if (nottolandscape && savedinstancestate == false) {
            mDrawerLayout.openDrawer(containerview);
        }
        // Routes the drawer's open, close and slide events to the toggle, so its toolbar icon
        // follows the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted to run after the pending layout pass, once the drawer's open or
        // closed state is settled, so the icon matches that state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host context does not implement FragtoActivity.
        frag = (FragtoActivity) context;
    }

}
