/*
 * Hosts a two-tab pager for one sales quote, with SalesQuoteDetailsFragment as the first page and
 * QuoteLinesListFragment as the second. onViewCreated reads the quote and a title from the
 * arguments. onActivityCreated adds the tabs, builds the pages through addFragmentToList and links
 * tab taps and page swipes in both directions. On small screens, each switch rewrites the action
 * bar title for the visible tab, while large screens keep the caller's title.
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
import com.branerix.ln.customer360.datamodels.SalesQuote;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class SalesQuoteInfoFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Read from the arguments. onActivityCreated, the listeners and onResume call methods on it
     * directly, so callers have to supply "salesQuote".
     */
    private SalesQuote salesQuote;
    MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_quote_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewPager_salesQuote);
        tabLayout = view.findViewById(R.id.tabs_salesQoute);
        if (Utils.isRTL()){
            viewPager.setRotationY(180);
        }
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            salesQuote = getArguments().getParcelable("salesQuote");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Sales Quote Info Fragment Created");

        if (getActivity() instanceof MainActivity) {
            mainActivity = ((MainActivity) getActivity());
            if (mainActivity.isLargeScreen())
                mainActivity.showSearchMenu(true);
            else
                mainActivity.showSearchMenu(false);
        }

        tabLayout.addTab(tabLayout.newTab().setText(Utils.updateText(mainActivity, "salesQuote")));
        // The second tab label is built by Utils.getTabCount from the quote-lines string and the
        // number of quote lines.
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.quoteLines),salesQuote.getQuoteLineLists().size())));

        // Pages live in the child fragment manager, so they follow this fragment's lifecycle. Tab
        // positions double as page indices, so the tab order must match the list order in
        // addFragmentToList.
        viewPager.setAdapter(new ApplicationFragmentPagerAdapter(getChildFragmentManager(),
                addFragmentToList()));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap moves the pager to the same index. For a page that is already showing,
                // ViewPager fires no onPageSelected, so the two listeners do not loop.
                viewPager.setCurrentItem(tab.getPosition());
                Utils.trackLogThread("set current Item : "+tab.getPosition()+" "+tab.getText());
                if (!mainActivity.isLargeScreen())
                    Utils.updateActionBarTitleonTabsChanged("salesQuote", mainActivity, salesQuote.getQuoteNumber(), tab.getPosition());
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
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                Utils.trackLogThread("set current Item : "+i+" "+tabLayout.getTabAt(i).getText());
                // Keeps the tab strip in step with swipes. Large screens only re-show the search
                // menu; other screens retitle for page i.
                tabLayout.getTabAt(i).select();
                if (mainActivity.isLargeScreen())
                    mainActivity.showSearchMenu(true);
                else
                    Utils.updateActionBarTitleonTabsChanged("salesQuote", mainActivity, salesQuote.getQuoteNumber(), i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public List<Fragment> addFragmentToList() {
        List<Fragment> fragments = new ArrayList<>();
        try {
            fragments.add(new SalesQuoteDetailsFragment());
            fragments.add(new QuoteLinesListFragment());
            // A single Bundle object is given to both pages, so each sees the same quote, line
            // list, sales office and title.
            Bundle bundle = new Bundle();
            bundle.putParcelable("salesQuote", salesQuote);
            bundle.putParcelableArrayList("quoteLines", salesQuote.getQuoteLineLists());//Passing data to the child fragment
            bundle.putString("salesOffice", salesQuote.getSalesOffice());
            bundle.putString("salesOfficeDescription", salesQuote.getSalesOfficeDescription());

            // Large screens hand the caller's title down to the pages; other screens hand down the
            // fixed sales-quote label.
            if (mainActivity.isLargeScreen())
                bundle.putString("fromFragment", fromFragment);
            else
                bundle.putString("fromFragment", getString(R.string.salesQuote));

            for (Fragment fragment : fragments) {
                fragment.setArguments(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragments;
    }

    /**
     * Title taken from the "fromFragment" argument; it is passed to the pages and used as the
     * action bar title on large screens.
     */
    String fromFragment;

    @Override
    public void onResume() {
        super.onResume();
        // On small screens, returning here restores the title of the tab that is currently shown,
        // using the pager's current index.
        if (mainActivity.isLargeScreen())
            mainActivity.setActionBarTitle(fromFragment);
        else
            Utils.updateActionBarTitleonTabsChanged("salesQuote", mainActivity, salesQuote.getQuoteNumber(), viewPager.getCurrentItem());
    }
}
