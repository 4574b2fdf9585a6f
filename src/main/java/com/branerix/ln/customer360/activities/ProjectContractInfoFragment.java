/*
 * Hosts a three-tab pager for one project contract, with tabs for the contract details, its
 * contract lines and its deliverables. onViewCreated reads "fromFragment" and "projectContract".
 * onActivityCreated adds the tabs with item counts and builds the child fragments through
 * addFragmentToList, which gives them all one arguments bundle. Two listeners keep the tab strip
 * and the pager in step and, on small screens, update the action bar title for the current tab.
 * Tab mode follows the orientation, both at start and on configuration changes.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.ApplicationFragmentPagerAdapter;
import com.branerix.ln.customer360.datamodels.CustomerProjectContract;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProjectContractInfoFragment extends Fragment {
    /**
     * Member variables
     */
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Must be non-null by onActivityCreated, because the tab labels read the sizes of its lines
     * and deliverables lists.
     */
    private CustomerProjectContract projectContact;
    /**
     * Set only when the host is a MainActivity; the listeners and addFragmentToList use it without
     * a null check.
     */
    MainActivity mainActivity;
    String fromFragment;

    //onCreateView method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The pager and tab strip ids looked up below come from this shared layout.
        return inflater.inflate(R.layout.fragment_sales_quote_info, container, false);
    }

    //onViewCreated method
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager_salesQuote);
        tabLayout = view.findViewById(R.id.tabs_salesQoute);
        // Only the pager is mirrored for right-to-left layouts; the tab strip keeps its own
        // direction.
        if (Utils.isRTL()) {
            viewPager.setRotationY(180);
        }
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            projectContact = getArguments().getParcelable("projectContract");
        }
    }
    //onActivityCreated method
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("projectContact Info Fragment Created");
        /**
         * Get instance of mainActivity
         */
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else mainActivity.showSearchMenu(false);
            getTabsAlignment();
        }
        // The tab order must match the fragment order in addFragmentToList (0 details, 1 lines, 2
        // deliverables), because the listeners map tabs to pages by index. For example, 4 lines
        // give the second tab a label built from the contract lines string and 4.
        tabLayout.addTab(tabLayout.newTab().setText(Utils.updateText(mainActivity,"projectContract")));
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.contractLines),projectContact.getCustomerProjectContractLines().size())));
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.deliverables),projectContact.getCustomerProjectContractDeliverables().size())));
        /**
         * implementing the pager view
         */
        ApplicationFragmentPagerAdapter fragmentPagerAdapter = new ApplicationFragmentPagerAdapter(getChildFragmentManager(), addFragmentToList());
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager. The resulting onPageSelected calls select on a
                // tab that is already selected, which only triggers the empty onTabReselected, so
                // the calls do not loop.
                viewPager.setCurrentItem(tab.getPosition());
                Utils.trackLogThread("set current Item : " + tab.getPosition() + " " + tab.getText());
                if (!mainActivity.isLargeScreen()) {
                    Utils.updateActionBarTitleonTabsChanged("projectContract",mainActivity,projectContact.getProjectContractID(),tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Utils.trackLogThread("set current Item : " + position + " " + tabLayout.getTabAt(position).getText());
                tabLayout.getTabAt(position).select();
                // On large screens a page change shows the search menu again; small screens
                // retitle the action bar from the page index instead.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    Utils.updateActionBarTitleonTabsChanged("projectContract",mainActivity,projectContact.getProjectContractID(),position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //add created fragments to list
    public List<Fragment> addFragmentToList() {
        // All three fragments share one bundle, and each reads the keys it needs, such as
        // "projectContract" or "deliverables". On an exception the fragments are still returned,
        // but without arguments.
        List<Fragment> fragmentList = new ArrayList<>();
        try {
            fragmentList.add(new ProjectContractDetailsFragment());
            fragmentList.add(new ProjectContractLinesListFragment());
            fragmentList.add(new ProjectContractDeliverablesListFragment());
            Bundle bundle = new Bundle();
            bundle.putParcelable("projectContract", projectContact);
            bundle.putParcelableArrayList("contractLines", projectContact.getCustomerProjectContractLines());
            bundle.putParcelableArrayList("deliverables", projectContact.getCustomerProjectContractDeliverables());
            // Large screens pass on the caller's title; small screens pass the project contract
            // string as the title.
            if (mainActivity.isLargeScreen()) {
                bundle.putString("fromFragment", fromFragment);
            } else
                bundle.putString("fromFragment", getString(R.string.projectContract));
            for (Fragment frg : fragmentList)
                frg.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragmentList;
    }
    //realign tabs on configuration change
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getTabsAlignment();
    }
    //get fixed or scrollable tabs based on orientation
    private void getTabsAlignment() {
        // Portrait makes the tabs scrollable, and landscape makes them fixed and filling the
        // width. Any other orientation value leaves the tab mode unchanged.
        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }
    //onResume method
    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            // On small screens the title is rebuilt for the current page, so returning to this
            // fragment restores the tab's title.
            if (mainActivity.isLargeScreen()) {
                mainActivity.setActionBarTitle(fromFragment);
            } else
                Utils.updateActionBarTitleonTabsChanged("projectContract",mainActivity,projectContact.getProjectContractID(),viewPager.getCurrentItem());
        }
    }

}
