/*
 * Shows one maintenance sales order, received as the "mso" parcelable argument, as six swipeable
 * tabs: the order header plus five line lists, each list tab labelled with its item count.
 * onViewCreated reads the views and arguments, then onActivityCreated builds the tabs, gives the
 * pager the six child fragments from addFragmentToList and links tab taps and page swipes so each
 * one moves the other. Tabs and pages are matched only by position, so their orders must stay the
 * same. The action bar title follows the selected tab on small screens and shows the calling
 * screen's title on large screens.
 */
package com.branerix.ln.customer360.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.ApplicationFragmentPagerAdapter;
import com.branerix.ln.customer360.datamodels.CustomerMaintenanceSalesOrder;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * Purpose: Used to display details of the maintenance sales order selected from the list
 * displays detailed tabs array
 */
public class MaintenanceSalesOrdersInfoFragment extends Fragment {

    /**
     * Read from the arguments in onViewCreated. The tab labels, the bundle and the listeners use
     * it with no null check, so the "mso" argument must be present.
     */
    private CustomerMaintenanceSalesOrder maintenanceSalesOrder;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MainActivity mainActivity;
    /**
     * Title of the screen that opened this one. It becomes the action bar title on large screens
     * and is passed on to every tab there.
     */
    private String fromFragment;

    public MaintenanceSalesOrdersInfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mso_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager_mso);
        tabLayout =  view.findViewById(R.id.tabs_mso);

        if (Utils.isRTL()) {
            viewPager.setRotationY(180);
        }

        // With no arguments both fields stay null, and building the tab labels in
        // onActivityCreated then fails on the order's line lists.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            maintenanceSalesOrder = getArguments().getParcelable("mso");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("maintenance Sales Order Info Fragment Created");
        // mainActivity is only set when the host is MainActivity. The labels, the bundle and the
        // listeners below use it without a check.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();

            if(mainActivity.isLargeScreen()){
                mainActivity.showSearchMenu(true);
            }else{
                mainActivity.showSearchMenu(false);
            }
        }
        // The order of these tabs fixes positions 0 to 5 and must match the order of fragments in
        // addFragmentToList. Utils.getTabCount builds each remaining label from a string resource
        // and the size of the matching list.
        tabLayout.addTab(tabLayout.newTab().setText(Utils.updateText(mainActivity, "maintenanceSalesOrder")));
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.partMaintenance), maintenanceSalesOrder.getCustomerPartMaintenances().size())));
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.partLoans), maintenanceSalesOrder.getCustomerPartLoans().size())));
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.partDeliveries), maintenanceSalesOrder.getCustomerPartDeliveries().size())));
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.partReceipts), maintenanceSalesOrder.getCustomerPartReceipts().size())));
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.coverageLines), maintenanceSalesOrder.getCustomerCoverageLines().size())));

        // The child fragment manager keeps the tab pages tied to this fragment's own lifecycle.
        viewPager.setAdapter(new ApplicationFragmentPagerAdapter(getChildFragmentManager(),addFragmentToList()));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap moves the pager. onPageSelected then selects the same tab again, which
                // only reaches the empty onTabReselected, so the two listeners do not loop.
                viewPager.setCurrentItem(tab.getPosition());
                Utils.trackLogThread("set current Item : " + tab.getPosition() + " " + tab.getText());

                // On small screens the title shows the order ID for the selected tab. On large
                // screens the title set in onResume is kept.
                if(!mainActivity.isLargeScreen()){
                    Utils.updateActionBarTitleonTabsChanged("maintenanceSalesOrder", mainActivity, maintenanceSalesOrder.getMaintenanceSalesOrderID(), tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // empty - not used
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // empty - not used
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // empty - not used
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // empty - not used
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes keep the tab strip in step with the pager. getTabAt finds a tab here as
                // long as there are as many tabs as pages.
                tabLayout.getTabAt(position).select();
                Utils.trackLogThread("set current Item : " + position + " " + tabLayout.getTabAt(position).getText());

                // On large screens a swipe shows the search menu again. On small screens only the
                // tab-specific title is updated.
                if(mainActivity.isLargeScreen()){
                    mainActivity.showSearchMenu(true);
                }else{
                    Utils.updateActionBarTitleonTabsChanged("maintenanceSalesOrder", mainActivity, maintenanceSalesOrder.getMaintenanceSalesOrderID(), position);
                }
            }
        });
    }

    /*
     * Add the tab fragments to the 'list'
     * and pass the order data to each of them
     */
    public List<Fragment> addFragmentToList() {
        List<Fragment> list = new ArrayList<>();
        try {
            list.add(new MaintenanceSalesOrderDetailsFragment());
            list.add(new PartMaintenanceLinesListFragment());
            list.add(new PartLoanLinesListFragment());
            list.add(new PartDeliveryLinesListFragment());
            list.add(new PartReceiptListFragment());
            list.add(new CoverageLinesListFragment());

            // All six fragments get this same Bundle object, and each reads the keys it needs.
            Bundle bundle = new Bundle();
            bundle.putParcelable("mso", maintenanceSalesOrder);
            bundle.putParcelableArrayList("maintenanceLines", maintenanceSalesOrder.getCustomerPartMaintenances());
            bundle.putParcelableArrayList("partLoans", maintenanceSalesOrder.getCustomerPartLoans());
            bundle.putParcelableArrayList("partDeliveries", maintenanceSalesOrder.getCustomerPartDeliveries());
            bundle.putParcelableArrayList("partReceipts", maintenanceSalesOrder.getCustomerPartReceipts());
            bundle.putParcelableArrayList("coverageLines", maintenanceSalesOrder.getCustomerCoverageLines());

            // On large screens the tabs get the caller's title. On small screens they get this
            // screen's own name.
            if(mainActivity.isLargeScreen()) {
                bundle.putString("fromFragment", fromFragment);
            }else{
                bundle.putString("fromFragment", getString(R.string.maintenanceSalesOrder));
            }

            for (Fragment fragment : list) {
                fragment.setArguments(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /*
     * Update Fragment Title: the calling screen's title on large screens,
     * otherwise the selected order ID for the current tab
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            // When the host is not MainActivity, the title is left unchanged.
            if(mainActivity != null) {
                if(mainActivity.isLargeScreen()){
                    mainActivity.setActionBarTitle(fromFragment);
                }else {
                    // getCurrentItem makes the restored title match the tab that was showing
                    // before this screen was covered.
                    Utils.updateActionBarTitleonTabsChanged("maintenanceSalesOrder", mainActivity,
                            maintenanceSalesOrder.getMaintenanceSalesOrderID(), viewPager.getCurrentItem());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
