/*
 * Hosts a two-tab pager for one sales order: the order details on tab 0 and its order lines on tab
 * 1. addFragmentToList builds both as child fragments that share one arguments bundle.
 * onViewCreated binds the pager and tab strip and reads the order, and onActivityCreated needs
 * both to create the tabs, the adapter and two listeners that keep tab selection and pager page in
 * step. On small screens the action bar title follows the selected tab through
 * Utils.updateActionBarTitleonTabsChanged. On large screens it shows the title the caller passed
 * in.
 */
package com.branerix.ln.customer360.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.ApplicationFragmentPagerAdapter;
import com.branerix.ln.customer360.datamodels.SalesOrder;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class SalesOrderInfoFragment extends Fragment {

    /**
     * Read from the "salesOrder" argument. onActivityCreated, both listeners and the small-screen
     * branch of onResume dereference it without a null check, so callers must supply it.
     */
    private SalesOrder salesOrder;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainActivity mainActivity;
    private String fromFragment;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_order_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager_salesOrder);
        tabLayout = view.findViewById(R.id.tabs_salesOrder);

        if (Utils.isRTL()) {
            // Only the pager is mirrored for right-to-left layouts; the tab strip is not.
            viewPager.setRotationY(180);
        }

        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            salesOrder = getArguments().getParcelable("salesOrder");
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Sales Order Info Fragment Created");

        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }

        // The tab order must match the fragment order in addFragmentToList, because both listeners
        // map tabs to pages purely by index.
        tabLayout.addTab(tabLayout.newTab().setText(Utils.updateText(mainActivity, "salesOrder")));
        // The second tab's label combines the order-lines text with the size of the order's line
        // list, built by Utils.getTabCount.
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.orderLines),salesOrder.getOrderLines().size())));

        // Uses the child fragment manager, so the page fragments are owned by this fragment rather
        // than by the activity.
        viewPager.setAdapter(new ApplicationFragmentPagerAdapter(getChildFragmentManager(), addFragmentToList()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap drives the pager, and the page listener below then moves the tab strip
                // to the same position.
                viewPager.setCurrentItem(tab.getPosition());
                Utils.trackLogThread("set current Item : " + tab.getPosition() + " " + tab.getText());
                if (!mainActivity.isLargeScreen()) {
                    Utils.updateActionBarTitleonTabsChanged("salesOrder", mainActivity, salesOrder.getSalesOrderNumber(), tab.getPosition());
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
                // Keeps the tab strip in step when the page is changed by swiping.
                tabLayout.getTabAt(position).select();
                Utils.trackLogThread("set current Item : " + position + " " + tabLayout.getTabAt(position).getText());
                // On large screens the search menu is shown again instead of the title being
                // changed.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    Utils.updateActionBarTitleonTabsChanged("salesOrder", mainActivity, salesOrder.getSalesOrderNumber(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * Both fragments receive the same Bundle instance; the details fragment reads "salesOrder" and
     * "fromFragment" from it. The fragments are added before the bundle is built. So if building
     * it throws (for example on a null salesOrder), the exception is printed and both fragments
     * are returned without arguments, and the details page then shows nothing.
     */
    public List<Fragment> addFragmentToList() {
        List<Fragment> fragments = new ArrayList<>();
        try {
            fragments.add(new SalesOrderDetailsFragment());
            fragments.add(new OrderLinesListFragment());

            Bundle extra = new Bundle();
            extra.putParcelable("salesOrder", salesOrder);
            extra.putParcelableArrayList("orderLines", salesOrder.getOrderLines());
            extra.putString("salesOffice", salesOrder.getSalesOffice());
            extra.putString("salesOfficeDescription", salesOrder.getSalesOfficeDesc());
            // Large screens pass on the caller's title; small screens use the generic sales order
            // label.
            if (mainActivity.isLargeScreen()) {
                extra.putString("fromFragment", fromFragment);
            } else {
                extra.putString("fromFragment", getString(R.string.salesOrder));
            }
            for (Fragment fragment : fragments) {
                fragment.setArguments(extra);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragments;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mainActivity != null) {
            if (mainActivity.isLargeScreen()) {
                mainActivity.setActionBarTitle(fromFragment);
            } else {
                // Reapplies the title that belongs to the tab currently shown, for example after
                // returning from another screen.
                Utils.updateActionBarTitleonTabsChanged("salesOrder", mainActivity, salesOrder.getSalesOrderNumber(), viewPager.getCurrentItem());
            }
        }
    }

}
