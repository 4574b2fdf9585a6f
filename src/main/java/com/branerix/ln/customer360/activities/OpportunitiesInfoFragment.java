/*
 * Shows one opportunity as four swipeable pages (details, activities, notes and items), each with
 * a tab whose label carries a count. onViewCreated reads the opportunity and the caller's label
 * from the arguments. onActivityCreated then builds the tabs and the child pages, which all share
 * one argument bundle, and registers a local broadcast receiver that rewrites the counts;
 * onDestroyView unregisters it. Tab clicks and page swipes are linked only through this class's
 * listener methods, and both refresh the action bar title and the Save and search items on
 * MainActivity.
 */
package com.branerix.ln.customer360.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.ApplicationFragmentPagerAdapter;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.Opportunity;
import com.branerix.ln.customer360.datamodels.Status;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OpportunitiesInfoFragment extends Fragment implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private Opportunity opportunity;
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    /**
     * Label of the screen that opened this one; on large screens it becomes the action bar title
     * and is passed on to the child pages.
     */
    private String fromFragment;
    MainActivity mainActivity;
    /**
     * Opportunity statuses from the shared LNApplicationData, minus canceled, won and lost; filled
     * in onActivityCreated.
     */
    List<Status> statusList = new ArrayList<>();
    /**
     * True when the opportunity's status ID matches an entry of statusList; only then may the Save
     * item be shown.
     */
    boolean isInList = false;
    boolean isManagerOpportunity;
    LNApplicationData lnApplicationData = LNApplicationData.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_opportunity_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager_opportunity);
        mTabLayout = view.findViewById(R.id.tabs_opportunity);
        // Rotating the pager 180 degrees around its vertical axis mirrors it when Utils.isRTL() is
        // true.
        if (Utils.isRTL()) {
            viewPager.setRotationY(180);
        }

        // Both values are read here so that onActivityCreated, which runs later, can build tabs
        // and pages from them.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            opportunity = getArguments().getParcelable("opportunity");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Opportunities Fragment Created");

        ApplicationFragmentPagerAdapter adapter;
        // mainActivity is assigned only here, and only when the host is a MainActivity; the
        // listeners and onResume call into it.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            // For example, statuses [open, won, qualified] leave statusList as [open, qualified].
            if (lnApplicationData.getOpportunityStatuses() != null)
                for (int i = 0; i < LNApplicationData.getInstance().getOpportunityStatuses().size(); i++) {
                    Status statusesList = lnApplicationData.getOpportunityStatuses().get(i);
                    //don't add statuses canceled / won / lost
                    if (!(statusesList.getID().equals("canceled") || statusesList.getID().equals("won") ||
                            statusesList.getID().equals("lost")))
                        statusList.add(statusesList);
                }

            // With the list above, status "qualified" sets isInList to true, while "won" leaves it
            // false because won was filtered out.
            if (opportunity != null && statusList != null) {
                for (int i = 0; i < statusList.size(); i++) {
                    if ((opportunity.getStatus()).equals(statusList.get(i).getID())) {
                        isInList = true;
                    }
                }
            }

            // The search item is shown on large screens and hidden otherwise.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }

            // The menu may not exist yet; when it does, Save follows isInList.
            if (mainActivity.menu != null) {
                if (isInList) {
                    mainActivity.menu.findItem(R.id.actionSave).setVisible(true);
                } else {
                    mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
                }
            }
        }

        // A null list counts as zero, so its tab still gets a label with a count.
        int activitySize = 0;
        int noteSize = 0;
        int opportunityItemSize = 0;
        if (opportunity.getActivities() != null)
            activitySize = opportunity.getActivities().size();
        if (opportunity.getNotesArrayList() != null)
            noteSize = opportunity.getNotesArrayList().size();
        if (opportunity.getItemArrayList() != null)
            opportunityItemSize = opportunity.getItemArrayList().size();

        // Tab order must match the page order in addFragmentToList, because one position indexes
        // both the tab and the page.
        mTabLayout.addTab(mTabLayout.newTab().setText(Utils.updateText(mainActivity, "opportunity")));
        mTabLayout.addTab(mTabLayout.newTab().setText(Utils.getTabCount(getString(R.string.activities), activitySize)));
        mTabLayout.addTab(mTabLayout.newTab().setText(Utils.getTabCount(getString(R.string.notes), noteSize)));
        mTabLayout.addTab(mTabLayout.newTab().setText(Utils.getTabCount(getString(R.string.items), opportunityItemSize)));

        adapter = new ApplicationFragmentPagerAdapter(getChildFragmentManager(), addFragmentToList());
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(this);
        mTabLayout.addOnTabSelectedListener(this);

        // One receiver is registered for three actions; each broadcast carries the new total in
        // the int extra "count", read as 0 when absent.
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(broadcastReceiver, new IntentFilter("activitiesSize"));
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(broadcastReceiver, new IntentFilter("opportunitiesNotesSize"));
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(broadcastReceiver, new IntentFilter("opportunitiesItemsSize"));

        getTabsAlignment();
    }

    /**
     * Finds the tab whose label contains the localized section name and rebuilds that label with
     * Utils.getTabCount. The match still works after a count changes, as long as the rebuilt label
     * still contains the name.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("activitiesSize")) {
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    if (mTabLayout.getTabAt(i).getText().toString().contains(getString(R.string.activities))) {
                        Objects.requireNonNull(mTabLayout.getTabAt(i)).setText(
                                Utils.getTabCount(getString(R.string.activities), intent.getIntExtra("count", 0)));
                    }
                }
            }

            if (intent.getAction().equals("opportunitiesNotesSize")) {
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    if (mTabLayout.getTabAt(i).getText().toString().contains(getString(R.string.notes))) {
                        Objects.requireNonNull(mTabLayout.getTabAt(i)).setText(
                                Utils.getTabCount(getString(R.string.notes), intent.getIntExtra("count", 0)));
                    }
                }
            }

            if (intent.getAction().equals("opportunitiesItemsSize")) {
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    if (mTabLayout.getTabAt(i).getText().toString().contains(getString(R.string.items))) {
                        Objects.requireNonNull(mTabLayout.getTabAt(i)).setText(
                                Utils.getTabCount(getString(R.string.items), intent.getIntExtra("count", 0)));
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // The receiver was registered with mainActivity as its context, so unregistering is
        // skipped when mainActivity was never set. One unregisterReceiver call drops all three
        // action registrations.
        if (mainActivity != null)
            if (broadcastReceiver != null)
                LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    /**
     * A tab click moves the pager. On small screens the title is rebuilt from the opportunity
     * number and the tab position.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        Utils.trackLogThread("set current Item : " + tab.getPosition() + " " + tab.getText());
        if (!mainActivity.isLargeScreen()) {
            Utils.updateActionBarTitleonTabsChanged("opportunity", mainActivity, opportunity.getNumber(), tab.getPosition());
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * In portrait, more than two tabs scroll. With the four tabs added here, portrait is therefore
     * scrollable, while landscape keeps the tabs fixed and filling the width.
     */
    private void getTabsAlignment() {
        int orientation = this.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            if (mTabLayout.getTabCount() > 2)
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            else {
                mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A swipe reaches the tabs only through this method, which selects the matching tab, updates
     * the title on small screens and recomputes the menu items.
     */
    @Override
    public void onPageSelected(int position) {
        mTabLayout.getTabAt(position).select();
        Utils.trackLogThread("set current Item : " + position + " " + mTabLayout.getTabAt(position).getText());
        if (!mainActivity.isLargeScreen()) {
            Utils.updateActionBarTitleonTabsChanged("opportunity", mainActivity, opportunity.getNumber(), position);
        }
        updateActionBarIcons(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The maps and filter items follow the Utils flags, and search follows the screen size. Save
     * appears only on a tab whose label contains the details string and only when isInList is
     * true; on every other tab it is hidden.
     */
    private void updateActionBarIcons(int position) {
        if (Utils.IS_CUSTOMER) {
            mainActivity.showMapsMenu(mainActivity.isLargeScreen());
        }
        if (Utils.IS_ACTIVITY) {
            mainActivity.menu.findItem(R.id.actionFilter).setVisible(true);
        }
        mainActivity.showSearchMenu(mainActivity.isLargeScreen());

        if (mTabLayout.getTabAt(position).getText().toString().contains(getString(R.string.details))) {
            if (isInList)
                mainActivity.menu.findItem(R.id.actionSave).setVisible(true);
        } else {
            mainActivity.menu.findItem(R.id.actionSave).setVisible(false);
        }
    }

    /**
     * Recomputes the menu items for whichever page is currently shown.
     */
    void updateIcons() {
        updateActionBarIcons(viewPager.getCurrentItem());
    }

    /**
     * All four pages receive the same Bundle instance, so a change one page makes to its arguments
     * is visible to the others. If an exception is thrown, it is printed and the pages created
     * before the failure are returned.
     */
    public List<Fragment> addFragmentToList() {

        Bundle bundle;
        List<Fragment> fragments = new ArrayList<>();
        try {
            fragments.add(new OpportunityDetailsFragment());

            fragments.add(new ActivitiesListFragment());

            fragments.add(new NotesListFragment());

            fragments.add(new OpportunityItemsListFragment());

            bundle = new Bundle();
            bundle.putParcelable("opportunity", opportunity);
            bundle.putString("opportunityID", opportunity.getNumber());
            bundle.putString("opportunityDesc", opportunity.getDesc());
            bundle.putString("opportunityCurrency", opportunity.getExpectedCurrency());
            bundle.putString("noteType", "OpportunityNoteType");

            // The lists are passed as they are held by the opportunity, which may be null.
            bundle.putParcelableArrayList("activities", opportunity.getActivities());
            bundle.putParcelableArrayList("opportunityNotes", opportunity.getNotesArrayList());
            bundle.putParcelableArrayList("opportunityItems", opportunity.getItemArrayList());
            // Large screens pass on the caller's label; small screens use the localized
            // opportunity string instead.
            if (mainActivity.isLargeScreen())
                bundle.putString("fromFragment", fromFragment);
            else
                bundle.putString("fromFragment", getString(R.string.opportunity));

            for (Fragment f : fragments) {
                f.setArguments(bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragments;
    }

    /**
     * Reapplies the tab mode because the orientation may have changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getTabsAlignment();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The search/filter menu is inflated only while Utils.IS_OPPORTUNITY is set.
        if (Utils.IS_OPPORTUNITY) {
            inflater.inflate(R.menu.serach_filter_menu, menu);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen restores the title: on large screens the caller's label,
        // otherwise the text for the current tab.
        if (mainActivity.isLargeScreen()) {
            mainActivity.setActionBarTitle(fromFragment);
        } else {
            Utils.updateActionBarTitleonTabsChanged("opportunity", mainActivity, opportunity.getNumber(), viewPager.getCurrentItem());
        }
        // Rebuilding the options menu runs onCreateOptionsMenu again.
        mainActivity.invalidateOptionsMenu();
    }

}
