/*
 * Shows one service order as a two-tab pager: a details page, then an activities list whose tab
 * title carries the activity count. onViewCreated reads the order and an originating label from
 * the arguments. onActivityCreated must run after it because it reads both: it builds the tabs and
 * the child fragments, then adds two listeners that keep the tab strip and the pager in step. Both
 * child fragments share one Bundle holding the order, its activities and a label that depends on
 * whether the host reports a large screen. On small screens, each tab change and each resume
 * rewrites the action bar title from the order id and the current page index.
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
import com.branerix.ln.customer360.datamodels.CustomerServiceOrder;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrdersInfoFragment extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Label passed in as "fromFragment". It is the action bar title on large screens and is
     * forwarded to the child pages there.
     */
    private String fromFragment;
    private MainActivity mainActivity;
    private CustomerServiceOrder customerServiceOrder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service_order_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager_serviceOrder);
        tabLayout = view.findViewById(R.id.tabs_serviceOrder);
        if (Utils.isRTL()) {
            // The rotation applies to the pager and everything drawn inside it, and only when
            // Utils.isRTL() reports a right-to-left layout.
            viewPager.setRotationY(180);
        }
        // Callers must supply the "serviceOrder" parcelable, since onActivityCreated and onResume
        // read the order without a null check.
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            customerServiceOrder = getArguments().getParcelable("serviceOrder");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread(" service Order Info Fragment Created");
        // mainActivity is assigned only when the host is MainActivity; the tab setup and both
        // listeners below use it directly.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity.isLargeScreen()) {
                mainActivity.showSearchMenu(true);
            } else {
                mainActivity.showSearchMenu(false);
            }
        }
        // The tab order here must match the fragment order in addFragmentToList, because tab
        // positions are used directly as pager indices.
        tabLayout.addTab(tabLayout.newTab().setText(Utils.updateText
                (mainActivity, "serviceOrder")));
        // The second tab title joins the activities label with the size of the order's activity
        // list; for example, an order with 3 activities passes 3 to Utils.getTabCount.
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.activities),
                customerServiceOrder.getCustomerServiceOrderActivities().size())));
        viewPager.setAdapter(new ApplicationFragmentPagerAdapter(getChildFragmentManager(),
                addFragmentToList()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab click moves the pager. The resulting onPageSelected selects the same tab
                // again, which TabLayout reports as a reselection, left empty here, so the two
                // listeners do not keep triggering each other.
                viewPager.setCurrentItem(tab.getPosition());
                Utils.trackLogThread("set current Item : " + tab.getPosition() + " " + tab.getText());
                if (!mainActivity.isLargeScreen()) {
                    Utils.updateActionBarTitleonTabsChanged("serviceOrder", mainActivity, customerServiceOrder.getOrderId(), tab.getPosition());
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
                // Swiping keeps the tab strip in sync. getTabAt(position) finds a tab because the
                // pager and the strip both hold two entries in the same order.
                tabLayout.getTabAt(position).select();
                Utils.trackLogThread("set current Item : " + position + " " + tabLayout.getTabAt(position).getText());
                // Large screens re-show the search menu instead of changing the title.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    Utils.updateActionBarTitleonTabsChanged("serviceOrder", mainActivity, customerServiceOrder.getOrderId(), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the pages in tab order. Both fragments receive the same Bundle instance, holding the
     * order and its activity list. On large screens the label is the incoming fromFragment;
     * otherwise it is the localized serviceOrder string. If anything throws, the exception is
     * printed and the list is returned as built so far, which can leave fewer than two pages or
     * pages without arguments.
     */
    public List<Fragment> addFragmentToList() {
        List<Fragment> fragments = new ArrayList<>();
        try {
            fragments.add(new ServiceOrderDetailsFragment());
            fragments.add(new ServiceOrderActivitiesListFragment());
            Bundle bundle = new Bundle();
            bundle.putParcelable("serviceOrder", customerServiceOrder);
            bundle.putParcelableArrayList("serviceActivities",
                    customerServiceOrder.getCustomerServiceOrderActivities());
            if (mainActivity.isLargeScreen()) {
                bundle.putString("fromFragment", fromFragment);
            } else {
                bundle.putString("fromFragment", getString(R.string.serviceOrder));
            }
            for (Fragment fragment : fragments) {
                fragment.setArguments(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragments;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // mainActivity stays null unless onActivityCreated ran with a MainActivity host, and
            // then nothing is updated.
            if (mainActivity != null) {
                // Large screens restore the originating label; small screens derive the title from
                // the order id and the page now showing.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    Utils.updateActionBarTitleonTabsChanged("serviceOrder", mainActivity, customerServiceOrder.getOrderId(), viewPager.getCurrentItem());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
