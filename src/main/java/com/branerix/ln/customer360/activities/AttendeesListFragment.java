/*
 * Shows the attendees handed in through the fragment arguments as a read-only list. onCreateView
 * inflates the shared list layout, and onViewCreated binds its views. onActivityCreated reads the
 * arguments, turns off pull to refresh and calls updateUI, which fills the ListView or shows the
 * no-data text. onResume then puts the "fromFragment" argument in the action bar. The search,
 * refresh and update-broadcast hooks of BaseListFragment are left empty, so the rows stay exactly
 * as they were passed in.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomSpinnerAdapter;
import com.branerix.ln.customer360.datamodels.Attendee;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendees tab of an activity (ActivityInfoFragment). The rows come from the "attendees"
 * argument and are read only; refresh is off.
 */
public class AttendeesListFragment extends BaseListFragment {
    /**
     * Starts empty, so updateUI shows the no-data text when there is no "attendees" argument or it
     * is null.
     */
    private List<Attendee> list = new ArrayList<>();
    private MainActivity mainActivity;
    private ListView mListView;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The action bar title, set on every resume; it is null when the argument is missing.
     */
    private String fromFragment;
    /**
     * Read from the arguments only for the log line in updateUI.
     */
    private String activityID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ViewPager of ActivityInfoFragment is mirrored for right-to-left layouts, so the page
        // is mirrored back.
        if (Utils.isRTL()) {
            view.setRotationY(180);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Attendees List Fragment Created");
        AnalyticsService.getInstance().trackPage("Activity attendees screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Activity attendees screen launch - Android");
        // Any exception here is printed and swallowed, for example a failed cast when the host is
        // not a MainActivity, and the list then stays unfilled.
        try {
            mainActivity = (MainActivity) getActivity();
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                activityID = getArguments().getString("activityID");
                List<Attendee> attendees = getArguments().getParcelableArrayList("attendees");
                if (attendees != null) {
                    list = attendees;
                }
            }
            swipeRefreshLayout.setEnabled(false);
            // The isLargeScreen value is passed as the flag, so the search menu follows the screen
            // size.
            mainActivity.showSearchMenu(mainActivity.isLargeScreen());
            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void updateUI() {
        try {
            // mainActivity is only set in onActivityCreated, so a call that comes before that does
            // nothing.
            if (mainActivity != null) {
                Utils.trackLogThread("Attendees of activity " + activityID + " : " + list.size());
                if (list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Each call builds a new adapter over the whole list, using the ATTENDEE row
                    // type.
                    mListView.setAdapter(new CustomSpinnerAdapter(mainActivity, list, Utils.ATTENDEE));
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The attendees come only from the arguments, so "update_list" broadcasts are not applied to
     * this tab.
     */
    @Override
    void updateList(Intent intent) {

    }

    @Override
    void doFilter(String text) {

    }

    @Override
    void onSuccessRefreshResponse() {

    }

    @Override
    void updateSearchList() {

    }

    @Override
    void updateSearchListIndex() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onActivityCreated, so mainActivity is already set when the title is
        // applied.
        mainActivity.setActionBarTitle(fromFragment);
    }
}
