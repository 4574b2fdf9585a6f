/*
 * Shows one activity record as swipeable tabs inside MainActivity: details first, attendees unless
 * the type ID is "task", opportunities when Utils.IS_ACTIVITY is set, and notes last. The tabs and
 * the pages are built under the same conditions and in the same order, so a tab's index is its
 * page index; the tab and page listeners keep the two in step. On each page change it sets the
 * host's Done, Save, filter, search and maps menu items according to the record's status, type and
 * screen size. A local broadcast receiver shows or hides the floating menu and refreshes the notes
 * count in the notes tab label.
 */
package com.branerix.ln.customer360.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.ApplicationFragmentPagerAdapter;
import com.branerix.ln.customer360.datamodels.Activity;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class ActivityInfoFragment extends Fragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Holds between two and four tabs; the notes tab's index therefore varies from 1 to 3.
     */
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The record shown, taken from the "activity" argument and passed on to every child page.
     */
    private Activity activity;
    private MainActivity mainActivity;
    /**
     * Title supplied by the caller; used for the action bar and child pages only on large screens.
     */
    private String fromFragment;
    private View fabMenu;
    /**
     * Registered for both "isFab" and "activitiesNotesSize". The isFabOpen extra is read on every
     * action, so a notes-count broadcast without it defaults to false and hides the floating menu.
     */
    BroadcastReceiver broadcastReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Update GUI
            boolean isFabOpen = intent.getBooleanExtra("isFabOpen", false);
            if (isFabOpen) {
                // The floating menu is shown only when it is reported open and the host is on a
                // large screen; every other case hides it.
                if (mainActivity.isLargeScreen()) {
                    fabMenu.setVisibility(View.VISIBLE);
                }else {
                    fabMenu.setVisibility(View.GONE);
                }
            } else {
                fabMenu.setVisibility(View.GONE);
            }
            String action = intent.getAction();
            if(action.equals("activitiesNotesSize")){
                // The notes tab is found by label text rather than by index because its position
                // depends on how many optional tabs were added.
                for (int i = 0; i < mTabLayout.getTabCount(); i++){
                    if (mTabLayout.getTabAt(i).getText().toString().contains(context.getResources().getString(R.string.notes))){
                        // The label is rebuilt from the "count" extra, which is 0 when the extra
                        // is absent.
                        Objects.requireNonNull(mTabLayout.getTabAt(i)).setText(Utils.getTabCount(context.getResources().getString(R.string.notes), intent.getIntExtra("count",0)));
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView =  inflater.inflate(R.layout.fragment_activity_info, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.viewPager_activity);
        if (Utils.isRTL()) {
            // Mirroring the pager on the Y axis reverses the swipe direction for right-to-left
            // layouts.
            mViewPager.setRotationY(180);
        }
        mTabLayout =  view.findViewById(R.id.tabs_activity);
        fabMenu = view.findViewById(R.id.activityInfoFabView);
        // Both values are read here, before onActivityCreated builds the tabs and pages from them.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            activity = getArguments().getParcelable("activity");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Activity Info Fragment Called");
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                try {
                    // "Held" and "Completed" disable Done and any other status enables it; the
                    // item is still hidden on the next line and only its enabled state is
                    // prepared.
                    if (activity.getStatus().equals("Held")) {
                        mainActivity.menu.findItem(R.id.actionDone).setEnabled(false);
                    } else if (activity.getStatus().equals("Completed")) {
                        mainActivity.menu.findItem(R.id.actionDone).setEnabled(false);
                    } else {
                        mainActivity.menu.findItem(R.id.actionDone).setEnabled(true);
                    }
                    mainActivity.menu.findItem(R.id.actionDone).setVisible(false);
                    // Save appears only for the "task", "appointment" and "call" type IDs.
                    if (activity.getTaskTypeID().equals("task") || activity.getTaskTypeID().equals("appointment") ||
                            activity.getTaskTypeID().equals("call")) {
                        mainActivity.menu.findItem(R.id.actionSave).setVisible(true);
                    } else {
                        mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
                    }
                    if (mainActivity.isLargeScreen()) {
                        mainActivity.showSearchMenu(true);
                    } else {
                        mainActivity.showSearchMenu(false);
                    }
                    if (mainActivity.isLargeScreen() && Utils.IS_ACTIVITY) {
                        mainActivity.menu.findItem(R.id.actionFilter).setVisible(true);
                        // The plain filter icon means "show all" is checked; the active variant
                        // marks a narrowed list.
                        if (mainActivity.menu.findItem(R.id.showAll).isChecked()){
                            mainActivity.menu.findItem(R.id.actionFilter).setIcon(R.drawable.ic_filter_white_icon);
                        } else {
                            mainActivity.menu.findItem(R.id.actionFilter).setIcon(R.drawable.ic_filter_active_white_icon);
                        }
                    } else {
                        mainActivity.menu.findItem(R.id.actionFilter).setVisible(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // "isFab" is subscribed to only when the host is MainActivity; onDestroyView
            // unregisters this receiver.
            LocalBroadcastManager.getInstance(mainActivity).registerReceiver(broadcastReceiver,
                    new IntentFilter("isFab"));
        }
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(broadcastReceiver,
                new IntentFilter("activitiesNotesSize"));
        // The first tab is the details tab; updateActionBarIcons recognises it by its label
        // containing the details string.
        mTabLayout.addTab(mTabLayout.newTab().setText(Utils.updateText(mainActivity, "activity")));

        // These three conditions must match the ones in addFragmentToList, otherwise tab positions
        // and page positions stop lining up.
        if (!activity.getTaskTypeID().equals("task")) {
            mTabLayout.addTab(mTabLayout.newTab().setText(Utils.getTabCount(getString(R.string.attendees), activity.getAttendees().size())));
        }
        if (Utils.IS_ACTIVITY) {
            mTabLayout.addTab(mTabLayout.newTab().setText(Utils.getTabCount(getString(R.string.opportunities),activity.getOpportunities().size())));
        }
        mTabLayout.addTab(mTabLayout.newTab().setText(Utils.getTabCount(getString(R.string.notes),activity.getNotesList().size())));

        // Runs after all tabs exist because the portrait mode depends on the tab count.
        getTabsAlignment();

        List<Fragment> fragmentList = addFragmentToList();
        ApplicationFragmentPagerAdapter mAdapter = new ApplicationFragmentPagerAdapter(
                getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
        // The pager and the tabs listen to each other: a tab click moves the pager, and a swipe
        // selects the tab.
        mViewPager.addOnPageChangeListener(this);

        mTabLayout.addOnTabSelectedListener(this);
    }

    private void getTabsAlignment() {
        int orientation = this.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            // Example: a non-task record without IS_ACTIVITY has details, attendees and notes, so
            // 3 tabs in portrait scroll; a task with 2 tabs fills the width. Landscape always
            // fills.
            if (mTabLayout.getTabCount()>2) {
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }else {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
        Utils.trackLogThread("set current Item : "+tab.getPosition() + " "+ tab.getText());
        // On small screens the title follows the page; on large screens it stays the caller's
        // title set in onResume.
        if(!mainActivity.isLargeScreen())
            updateTitle(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mTabLayout.getTabAt(position).select();
        Utils.trackLogThread("set current Item : "+position+" "+mTabLayout.getTabAt(position).getText());
        // Menu items are refreshed here on page change, not in onTabSelected.
        updateActionBarIcons(position);
        if(!mainActivity.isLargeScreen())
            updateTitle(position);
    }

    /**
     * Done stays hidden on every tab. On the details tab, Done's enabled state follows the status
     * and Save follows the type; other tabs hide both.
     */
    void updateActionBarIcons(int pos){
        if (mTabLayout.getTabAt(pos).getText().toString().contains(getResources().getString(R.string.details))) {
            mainActivity.menu.findItem(R.id.actionDone).setVisible(false);
            if (activity.getStatus().equals("Held")) {
                mainActivity.menu.findItem(R.id.actionDone).setEnabled(false);
            } else if (activity.getStatus().equals("Completed")) {
                mainActivity.menu.findItem(R.id.actionDone).setEnabled(false);
            } else {
                mainActivity.menu.findItem(R.id.actionDone).setEnabled(true);
            }
            if (activity.getTaskTypeID().equals("task") || activity.getTaskTypeID().equals("appointment") ||
                    activity.getTaskTypeID().equals("call")) {
                mainActivity.menu.findItem(R.id.actionSave).setVisible(true);
            } else {
                mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
            }
        } else {
            mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
            mainActivity.menu.findItem(R.id.actionDone).setVisible(false);
        }

        if (!mainActivity.isLargeScreen()) {
            mainActivity.menu.findItem(R.id.actionFilter).setVisible(false);
        } else if (mainActivity.isLargeScreen() && Utils.IS_ACTIVITY) {
            mainActivity.menu.findItem(R.id.actionFilter).setVisible(true);
            if (mainActivity.menu.findItem(R.id.showAll).isChecked()){
                mainActivity.menu.findItem(R.id.actionFilter).setIcon(R.drawable.ic_filter_white_icon);
            } else {
                mainActivity.menu.findItem(R.id.actionFilter).setIcon(R.drawable.ic_filter_active_white_icon);
            }
        } else {
            mainActivity.menu.findItem(R.id.actionFilter).setVisible(false);
        }
        // Search, and the maps item when Utils.IS_CUSTOMER is set, are shown only on large
        // screens.
        mainActivity.showSearchMenu(mainActivity.isLargeScreen());
        if (Utils.IS_CUSTOMER){
            mainActivity.showMapsMenu(mainActivity.isLargeScreen());
        }
    }

    /**
     * Each page gets its own bundle holding the record, its ID and a "fromFragment" title: the
     * caller's title on large screens, otherwise the record type for details and "type - ID" for
     * the other pages, e.g. "Call - 42".
     */
    public List<Fragment> addFragmentToList(){
        List<Fragment> fragmentList = new ArrayList<>();
        try {
            Bundle detailsBundle = new Bundle();
            Bundle opportunitiesBundle = new Bundle();
            Bundle attendeesBundle = new Bundle();
            Bundle notesBundle = new Bundle();

            ActivityDetailsFragment activityDetails = new ActivityDetailsFragment();
            AttendeesListFragment attendeesList = new AttendeesListFragment();
            NotesListFragment notesList = new NotesListFragment();
            OpportunitiesListFragment opportunitiesList = new OpportunitiesListFragment();

            detailsBundle.putParcelable("activity", activity);
            detailsBundle.putString("activityID", activity.getActivityID());
            // The list position is forwarded from this fragment's own arguments to the details
            // page.
            detailsBundle.putInt("list_pos", getArguments().getInt("list_pos"));
            if (mainActivity.isLargeScreen()) {
                detailsBundle.putString("fromFragment", fromFragment);
            }else {
                detailsBundle.putString("fromFragment", activity.getType());
            }
            activityDetails.setArguments(detailsBundle);

            opportunitiesBundle.putParcelable("activity", activity);
            opportunitiesBundle.putParcelableArrayList("opportunities", activity.getOpportunities());
            opportunitiesBundle.putString("activityID", activity.getActivityID());
            if (mainActivity.isLargeScreen()) {
                opportunitiesBundle.putString("fromFragment", fromFragment);
            }else {
                opportunitiesBundle.putString("fromFragment", activity.getType() + " - " + activity.getActivityID());
            }
            opportunitiesList.setArguments(opportunitiesBundle);

            attendeesBundle.putParcelable("activity", activity);
            attendeesBundle.putParcelableArrayList("attendees", (ArrayList<? extends Parcelable>) activity.getAttendees());
            attendeesBundle.putString("activityID", activity.getActivityID());
            if (mainActivity.isLargeScreen()) {
                attendeesBundle.putString("fromFragment", fromFragment);
            }else {
                attendeesBundle.putString("fromFragment", activity.getType() + " - " + activity.getActivityID());
            }
            attendeesList.setArguments(attendeesBundle);

            // Details goes first and notes last. The notes bundle is filled before the optional
            // pages are added, but notes is added after them to keep the tab order.
            fragmentList.add(activityDetails);

            notesBundle.putParcelable("activity", activity);
            notesBundle.putParcelableArrayList("activityNotes", activity.getNotesList());
            notesBundle.putString("activityID", activity.getActivityID());
            notesBundle.putString("activitySub", activity.getSubject());
            notesBundle.putString("noteType", "ActivityNoteType");
            if (mainActivity.isLargeScreen()) {
                notesBundle.putString("fromFragment", fromFragment);
            }else {
                notesBundle.putString("fromFragment", activity.getType() + " - " + activity.getActivityID());
            }
            notesList.setArguments(notesBundle);
            // Same condition as the attendees tab.
            if (!activity.getTaskTypeID().equals("task")) {
                fragmentList.add(attendeesList);
            }
            // Same condition as the opportunities tab.
            if (Utils.IS_ACTIVITY) {
                fragmentList.add(opportunitiesList);
            }
            fragmentList.add(notesList);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return fragmentList;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-run on rotation because portrait and landscape choose different tab modes.
        getTabsAlignment();
    }

    @Override
    public void onDestroyView() {
        // Both actions were registered against mainActivity in onActivityCreated.
        if (mainActivity != null) {
            // Unregistering both actions stops broadcasts from touching this fragment's views
            // after they are destroyed.
            LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Large screens keep the caller's title; small screens derive it from the page currently
        // shown.
        if (mainActivity.isLargeScreen()) {
            mainActivity.setActionBarTitle(fromFragment);
        }else {
            updateTitle(mViewPager.getCurrentItem());
        }
        // Makes the host rebuild its options menu.
        mainActivity.invalidateOptionsMenu();
    }

    /**
     * Reapplies the menu state for the page currently shown; lets outside code refresh the icons
     * without a page change.
     */
    public void updateIcons(){
    updateActionBarIcons(mViewPager.getCurrentItem());
    }

    private void updateTitle(int pos){
        // Example: with type "Call" and ID "42", page 0 (details) shows "Call" and any later page
        // shows "Call - 42".
        if(pos>0){
            mainActivity.setActionBarTitle(activity.getType()+" - "+ activity.getActivityID());
        }else{
            mainActivity.setActionBarTitle(activity.getType());
        }
    }
}
