package com.branerix.ln.customer360.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.helpers.Utils;

/**
 * Base of the list screens hosted by MainActivity. MainActivity drives the hooks below: the search
 * text goes to doFilter, a finished sync to updateUI and onSuccessRefreshResponse, and the
 * adapter's filter results to updateSearchList (large screens) or updateSearchListIndex. The
 * "update_list" broadcast sent by the detail and edit screens reaches every live list through
 * updateList, and a pull to refresh asks MainActivity to sync the current section again.
 */
public abstract class BaseListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ACTION_UPDATE_LIST = "update_list";

    /**
     * Registered for the whole life of the fragment, so a list that sits under a detail screen on
     * the back stack is updated too.
     */
    private final BroadcastReceiver updateListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.trackLogThread("update_list received");
            updateList(intent);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(updateListReceiver, new IntentFilter(ACTION_UPDATE_LIST));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateListReceiver);
        super.onDestroy();
    }

    /**
     * Pull to refresh: only the top-level lists enable it, and MainActivity syncs the current
     * section again. The spinner stops in onSuccessRefreshResponse when the sync ends.
     */
    @Override
    public void onRefresh() {
        Utils.trackLogThread("Pull to refresh");
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getDataFromLN(true);
        }
    }

    /**
     * Shows the list from its data source, or the no-data or loading state.
     */
    abstract void updateUI();

    /**
     * A record was changed on a detail or edit screen; the intent carries it.
     */
    abstract void updateList(Intent intent);

    /**
     * Filters the list with the search text.
     */
    abstract void doFilter(String text);

    /**
     * The sync of the current section ended; stops the refresh spinner.
     */
    abstract void onSuccessRefreshResponse();

    /**
     * The filter results arrived on a large screen.
     */
    abstract void updateSearchList();

    /**
     * The filter results arrived on a small screen.
     */
    abstract void updateSearchListIndex();
}
