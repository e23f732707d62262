/*
 * Sets up the main activity: the navigation drawer is tied to the toolbar, then a two-page
 * ViewPager gets an adapter that builds the all-apps page at position 0 and the locked page
 * elsewhere. datapass, from the FragtoActivity interface, moves the pager to a given page, and the
 * static getListOfInstalledApp builds the rows that AllAppsFragment shows.
 */
package com.soldevel.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.soldevel.applock.Data.AppInfo;
import com.soldevel.applock.Fragments.AllAppsFragment;
import com.soldevel.applock.Fragments.FragtoActivity;
import com.soldevel.applock.Fragments.LockedFragment;
import com.soldevel.applock.Fragments.NavigationDrawerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a drawer, a toolbar and two pages, every installed app first, then the locked
 * ones.
 */
public class ViewPagerCustom extends AppCompatActivity implements FragtoActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Found through getFragmentManager, while the pager below uses getSupportFragmentManager;
        // setUp receives the drawer layout and toolbar found just above.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.nav_drawer_fragment);
        drawerFragment.setUp(R.id.nav_drawer_fragment, drawerLayout, toolbar);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position but 0 yields the locked page; getCount keeps that to position 1.
                return position == 0 ? new AllAppsFragment() : new LockedFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_all_apps : R.string.tab_locked);
            }
        });
    }

    @Override
    public void datapass(int page) {
        // page is a pager index, 0 for all apps and 1 for locked; viewPager is set only in
        // onCreate, so this needs onCreate to have run.
        viewPager.setCurrentItem(page);
    }

    /** The installed apps that can be launched. */
    public static List<AppInfo> getListOfInstalledApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<AppInfo> apps = new ArrayList<>();
        // Only launcher activities are returned, so apps with no launcher entry are missing, and a
        // package with two launcher activities gives two rows.
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            apps.add(new AppInfo(info.loadLabel(packageManager).toString(), info.loadIcon(packageManager),
                    info.activityInfo.packageName));
        }
        return apps;
    }
}
