/*
 * Shows one customer claim as two tabs with pages that can be swiped: a claim detail page and a
 * claim lines list. onViewCreated binds the pager and tabs and reads the claim and origin title
 * from the arguments. onActivityCreated keeps the MainActivity host, adds the tabs, gives the
 * pager the fragments from addFragmentToList and links tab clicks and page swipes in both
 * directions. On small screens each switch sets the action bar title from the tab position.
 * customerClaim and mainActivity must be set before the tabs are built, because the tab labels and
 * the listeners use both.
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
import com.branerix.ln.customer360.datamodels.CustomerClaim;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the detailed view of customer claim and it has master detail view integrated with ApplicationFragmentPagerAdapter
 */

public class CustomerClaimInfoFragment extends Fragment {
    private MainActivity mainActivity;
    private CustomerClaim customerClaim;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String fromFragment;

    /**
     * Override to inflate the layout  ( fragment_claims_info)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_claims_info, container, false);
    }

    /**
     * Collects the arguments from bundle and sets to corresponding variables
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager_customerClaim);
        tabLayout = view.findViewById(R.id.tabs_customerClaim);

        if (Utils.isRTL()) {
            // Only the pager is mirrored for right-to-left layouts; the tab strip keeps its own
            // direction.
            viewPager.setRotationY(180);
        }
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customerClaim = getArguments().getParcelable("claim");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("customer claim Info Fragment Created");
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }

        // Tab order must match the fragment order in addFragmentToList, with the detail page at 0
        // and the lines list at 1, because both listeners map positions one to one.
        tabLayout.addTab(tabLayout.newTab().setText(
                Utils.updateText(mainActivity, "claim")));
        // The second tab's label includes the number of claim lines, so the claim must have a
        // non-null lines list here.
        tabLayout.addTab(tabLayout.newTab().setText(
                Utils.getTabCount(getString(R.string.claimLines), customerClaim.getCustomerClaimLines().size())));
        viewPager.setAdapter(new ApplicationFragmentPagerAdapter(getChildFragmentManager(),
                addFragmentToList()));
        // This listener moves the pager when a tab is clicked, and the page listener below selects
        // the matching tab. Selecting a tab that is already selected goes to onTabReselected,
        // which does nothing, so the two listeners do not keep calling each other.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                Utils.trackLogThread("set current Item : " + tab.getPosition() + " "+tab.getText());
                if (!mainActivity.isLargeScreen()) {
                    Utils.updateActionBarTitleonTabsChanged("claim", mainActivity, customerClaim.getClaimID(), tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab p1) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab p1) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pageNO, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pageNO) {
                // There are exactly two tabs and two pages, so getTabAt never returns null for a
                // page index here.
                tabLayout.getTabAt(pageNO).select();
                Utils.trackLogThread("set current Item : " + pageNO + " "+tabLayout.getTabAt(pageNO).getText());
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    Utils.updateActionBarTitleonTabsChanged("claim", mainActivity, customerClaim.getClaimID(), pageNO);
                }

            }

            @Override
            public void onPageScrollStateChanged(int p1) {
            }
        });
    }

    /**
     * Create different fragments  and return all fragments collectively to the caller.
     *
     * @return All fragments for list
     */
    public List<Fragment> addFragmentToList() {
        List<Fragment> listOfFragments = new ArrayList<>();
        try {
            listOfFragments.add(new ClaimDetailFragment());
            listOfFragments.add(new ClaimLinesListFragment());
            // One Bundle is given to both fragments, so each receives the same "claim",
            // "claimLines" and "fromFragment" values.
            Bundle bundle = new Bundle();
            bundle.putParcelable("claim", customerClaim);
            bundle.putParcelableArrayList("claimLines", customerClaim.getCustomerClaimLines());
            // Large screens pass on the caller's title; small screens pass the fixed claim label.
            if (mainActivity.isLargeScreen()) {
                bundle.putString("fromFragment", fromFragment);
            } else {
                bundle.putString("fromFragment", getString(R.string.claim));
            }

            for (Fragment fragment : listOfFragments) {
                fragment.setArguments(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfFragments;
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no null check: this needs the MainActivity host kept in onActivityCreated. The
        // small-screen title uses the pager's current item, so it matches the page shown on
        // return.
        if (mainActivity.isLargeScreen()) {
            mainActivity.setActionBarTitle(fromFragment);
        } else {
            Utils.updateActionBarTitleonTabsChanged("claim", mainActivity, customerClaim.getClaimID(), viewPager.getCurrentItem());
        }
    }
}
