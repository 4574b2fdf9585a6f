/*
 * Shows one customer's record as a swipeable tab strip: a details page followed by one list page
 * per enabled business area, ending with invoices. The customer, the caller's title and the list
 * position arrive as fragment arguments in onViewCreated, and onActivityCreated then builds the
 * tabs and the matching child fragments from the LNApplicationData feature flags. Tab and page
 * selection are kept in step by two listeners, and a local broadcast named "opportunitiesSize"
 * relabels the opportunities tab with a new count. The broadcast receiver is registered on the
 * host MainActivity and unregistered in onDestroyView.
 */
package com.branerix.ln.customer360.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomerInfoFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Title source handed over by the caller; used as the action bar title and passed to child
     * pages only on large screens.
     */
    private String fromFragment;
    private Customer customer;
    LNApplicationData lnApplicationData;
    MainActivity mainActivity ;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager   =   view.findViewById(R.id.viewPager_customer);
        tabLayout   =   view.findViewById(R.id.tabs_customer);
        // In right-to-left layouts the pager is mirrored on the Y axis so that swiping follows the
        // reading direction.
        if (Utils.isRTL()) {
            viewPager.setRotationY(180);
        }

        // Without arguments, customer stays null and the later tab and page building would fail on
        // the first count lookup.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customer = Objects.requireNonNull(getArguments()).getParcelable("customer");
        }

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Customer Info Fragment Created");
        // The feature flags read from this shared instance decide which optional tabs and pages
        // exist.
        lnApplicationData   =   LNApplicationData.getInstance();

        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            // Menu visibility follows the screen size: search and maps entries are shown only on
            // large screens.
            if (mainActivity != null) {
                mainActivity.showSearchMenu(mainActivity.isLargeScreen());
                mainActivity.showMapsMenu(mainActivity.isLargeScreen());
            }
        }

        // Tabs must be added before the adapter is set, and addTabs and addFragmentToList must
        // test the same flags in the same order so that tab i always opens page i.
        addTabs();

        viewPager.setAdapter(new ApplicationFragmentPagerAdapter(getChildFragmentManager(), addFragmentToList()));

        // Selecting a tab moves the pager to the page with the same index.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Utils.trackLogThread("set current Item : "+tab.getPosition()+" "+tab.getText());
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Swiping to a page selects the tab with the same index, which keeps both controls in step
        // whichever one the user touches.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int position) {
                tabLayout.getTabAt(position).select();
                Utils.trackLogThread("set current Item : "+position+" "+tabLayout.getTabAt(position).getText());
                // Action bar icons are refreshed on each page change because a child page can
                // change them.
                updateActionBarIcons();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Registered here and unregistered in onDestroyView, so count updates arrive only while
        // the view exists.
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(broadcastReceiver,
                new IntentFilter("opportunitiesSize"));
    }

    /**
     * Restores the search and maps menu state for the current screen size; called after each page
     * change.
     */
    void updateActionBarIcons(){
        mainActivity.showSearchMenu(mainActivity.isLargeScreen());
        mainActivity.showMapsMenu(mainActivity.isLargeScreen());
    }

    @Override
    public void onDestroyView() {
        // The null checks cover a host that is not a MainActivity, where nothing was stored in
        // mainActivity.
        if (mainActivity != null && broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroyView();
    }

    /**
     * Builds the tab labels: the customer tab first, one tab per enabled feature, and invoices
     * last, each labelled with the title and the size of the customer's matching list.
     */
    private void addTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(Utils.updateText(mainActivity,"customer")));
        if (lnApplicationData.isCRMImplemented()) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    Utils.getTabCount(getString(R.string.opportunities),customer.getOpportunities().size())));
        }
        if (lnApplicationData.isQuotationsImplemented()) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    Utils.getTabCount(getString(R.string.quotes),customer.getSalesQuotes().size())));
        }
        if(lnApplicationData.isTDImplemented()) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    Utils.getTabCount(getString(R.string.orders),customer.getSalesOrders().size())));
        }
        if(lnApplicationData.isTPImplemented()) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    Utils.getTabCount(getString(R.string.projectContracts),customer.getProjectContracts().size())));
        }
        if(lnApplicationData.isTSImplemented()) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    Utils.getTabCount(getString(R.string.calls),customer.getCustomerCalls().size())));
        }
        if(lnApplicationData.isFieldServiceImplemented()) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    Utils.getTabCount(getString(R.string.serviceOrders),customer.getCustomerServiceOrders().size())));
        }
        if (lnApplicationData.isDepotRepairImplemented()) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    Utils.getTabCount(getString(R.string.maintenanceSalesOrders),customer.getMaintenanceSalesOrders().size())));
        }
        if (lnApplicationData.isCustomerClaimsImplemented()) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    Utils.getTabCount(getString(R.string.claims),customer.getCustomerClaims().size())));
        }
        // Invoices have no flag, so this tab is always present and always last; with every flag
        // off only two tabs exist.
        tabLayout.addTab(tabLayout.newTab().setText(
                Utils.getTabCount(getString(R.string.invoices),customer.getInvoices().size())));
    }

    /**
     * Builds the child pages in the same order as addTabs and gives every page one shared Bundle
     * holding the customer, its lists, list_pos and fromFragment.
     */
    public List<Fragment> addFragmentToList() {
        List<Fragment> fragmentList=new ArrayList<>();

        try {
            // One Bundle object is set on every page, so each page sees all the lists and picks
            // the keys it needs.
            Bundle bundle = new Bundle();

            fragmentList.add(new CustomerDetailsFragment());

            if (lnApplicationData.isCRMImplemented()) {
                fragmentList.add(new OpportunitiesListFragment());
                bundle.putParcelableArrayList("opportunities", customer.getOpportunities());
            }
            if (lnApplicationData.isQuotationsImplemented()) {
                fragmentList.add(new SalesQuotesListFragment());
                bundle.putParcelableArrayList("salesQuotes", customer.getSalesQuotes());

            }
            if(lnApplicationData.isTDImplemented()) {
                fragmentList.add(new SalesOrderListFragment());
                bundle.putParcelableArrayList("salesOrders", customer.getSalesOrders());
            }
            if(lnApplicationData.isTPImplemented()) {
                fragmentList.add(new ProjectContractListFragment());
                bundle.putParcelableArrayList("projectContracts", customer.getProjectContracts());
            }
            if(lnApplicationData.isTSImplemented()) {
                fragmentList.add(new CallListFragment());
                bundle.putParcelableArrayList("calls", customer.getCustomerCalls());
            }
            if(lnApplicationData.isFieldServiceImplemented()) {
                fragmentList.add(new ServiceOrdersListFragment());
                bundle.putParcelableArrayList("serviceOrders", customer.getCustomerServiceOrders());
            }
            if (lnApplicationData.isDepotRepairImplemented()) {
                fragmentList.add(new MaintenanceSalesOrdersListFragment());
                bundle.putParcelableArrayList("MSOs",customer.getMaintenanceSalesOrders());
            }
            if (lnApplicationData.isCustomerClaimsImplemented()) {
                fragmentList.add(new CustomerClaimsListFragment());
                bundle.putParcelableArrayList("claims", customer.getCustomerClaims());
            }
            fragmentList.add(new InvoicesListFragment());
            bundle.putParcelable("customer",customer);
            // list_pos is forwarded so that an edit made on a child page can be matched to its row
            // in the customer list.
            bundle.putInt("list_pos",Objects.requireNonNull(getArguments()).getInt("list_pos"));
            bundle.putParcelableArrayList("invoices", customer.getInvoices());

            // On large screens the caller's title is passed on; on small screens the customer
            // string is used instead.
            if (mainActivity.isLargeScreen()) {
                bundle.putString("fromFragment", fromFragment);
            } else {
                bundle.putString("fromFragment", getString(R.string.customer));
            }

            for (Fragment fragment : fragmentList) {
                fragment.setArguments(bundle);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragmentList;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Rewrites the opportunities tab label with the "count" extra, or 0 if the extra is missing,
     * when a matching tab exists.
     */
    BroadcastReceiver broadcastReceiver =   new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("opportunitiesSize")) {
                for (int i= 0; i<tabLayout.getTabCount();i++){
                    if (tabLayout.getTabAt(i).getText().toString()
                            .contains(getString(R.string.opportunities))) {
                        // When CRM is enabled the opportunities tab is added directly after the
                        // customer tab, so index 1 is the tab that gets relabelled.
                        Objects.requireNonNull(tabLayout.getTabAt(1)).setText(
                                Utils.getTabCount(getString(R.string.opportunities),intent.getIntExtra("count",0)));
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Uses the same title rule as addFragmentToList, then invalidates the menu so the icon
        // state set earlier is applied.
        if (mainActivity.isLargeScreen()) {
            mainActivity.setActionBarTitle(fromFragment);
        } else {
            mainActivity.setActionBarTitle(getString(R.string.customer));
        }
        mainActivity.invalidateOptionsMenu();
    }
}
