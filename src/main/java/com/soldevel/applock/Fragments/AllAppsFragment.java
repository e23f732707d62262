package com.soldevel.applock.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevel.applock.Adapter.LockedAdapter;
import com.soldevel.applock.R;
import com.soldevel.applock.ViewPagerCustom;

/**
 * The first page: every installed app, each with its lock toggle.
 */
public class AllAppsFragment extends Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_apps, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new LockedAdapter(ViewPagerCustom.getListOfInstalledApp(getActivity()), getActivity(), "all"));
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Listed anew each time the page comes back: an unlock takes its row out of the adapter's list.
        if (isVisibleToUser && recyclerView != null)
            recyclerView.setAdapter(new LockedAdapter(ViewPagerCustom.getListOfInstalledApp(getActivity()), getActivity(), "all"));
    }
}
