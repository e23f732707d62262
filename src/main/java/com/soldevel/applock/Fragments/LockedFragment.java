/*
 * Pager page listing only the locked apps. The work happens in setUserVisibleHint rather than at
 * view creation. Each time the page becomes visible, it loads the installed apps from
 * ViewPagerCustom and splits them into locked and unlocked lists by comparing package names with
 * the stored locked names. It then attaches a fresh LockedAdapter built on the locked subset.
 * onCreateView must have run first, because it creates the recycler view and the SharedPreference
 * instance used there.
 */
package com.soldevel.applock.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevel.applock.Adapter.LockedAdapter;
import com.soldevel.applock.Data.AppInfo;
import com.soldevel.applock.R;
import com.soldevel.applock.Utils.SharedPreference;
import com.soldevel.applock.ViewPagerCustom;

import java.util.ArrayList;
import java.util.List;

public class LockedFragment extends Fragment {
    public String requiredAppsType = "locked";
    List<AppInfo> installedApps = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    boolean flag = false;
    SharedPreference sharedPreference;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_apps, container, false);


        mRecyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        sharedPreference = new SharedPreference();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before onCreateView; isVisible() is false until the view exists
        // and is attached, which keeps mRecyclerView and sharedPreference from being used while
        // still null.
        if (isVisible()) {
            if (isVisibleToUser) {
                List<AppInfo> lockedFilteredAppList = new ArrayList<>();
                List<AppInfo> unlockedFilteredAppList = new ArrayList<>();
                requiredAppsType = "locked";
                ViewPagerCustom activity = (ViewPagerCustom) getActivity();
                installedApps = ViewPagerCustom.getListOfInstalledApp(getActivity());

                if (requiredAppsType.matches("locked") || requiredAppsType.matches("unlocked")) {
                    Log.i("test", "cmg inside locked app ");
                    for (int i = 0; i < installedApps.size(); i++) {
                        // This local shadows the field; it stays true only when no stored name
                        // matched, which sends the app to the unlocked list.
                        boolean flag = true;
                        if(sharedPreference.getLocked(getActivity())!=null)
                        {for (int j = 0; j < sharedPreference.getLocked(getActivity()).size(); j++) {
                            // String.matches treats the stored name as a regular expression that
                            // must cover the whole package name. If the same name is stored twice,
                            // the app is added twice to the locked list.
                            if (installedApps.get(i).getPackageName().matches(sharedPreference.getLocked(getActivity()).get(j))) {
                                lockedFilteredAppList.add(installedApps.get(i));
                                Log.i("test", "Locked apps are " + installedApps.get(i));
                                flag = false;
                            }

                        }}

                        if (flag)
                            unlockedFilteredAppList.add(installedApps.get(i));
                    }
                    if (requiredAppsType.matches("locked")) {
                        // installedApps receives copies of the element references, so it stays a
                        // separate list object from lockedFilteredAppList.
                        installedApps.clear();
                        installedApps.addAll(lockedFilteredAppList);
                    } else if (requiredAppsType.matches("unlocked")) {
                        installedApps.clear();
                        installedApps.addAll(unlockedFilteredAppList);
                    }
                }
                // A new layout manager and adapter are attached on every show, so rows unlocked
                // earlier are gone and newly locked apps appear.
                mLayoutManager = new LinearLayoutManager(getActivity());
                mRecyclerView.setLayoutManager(mLayoutManager);
                // The adapter gets lockedFilteredAppList itself, so its row removals change that
                // list and not installedApps.
                mAdapter = new LockedAdapter(lockedFilteredAppList, getActivity(), requiredAppsType);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                Log.i("test", "not visible for lock fragment");
            }
        }
    }

}
