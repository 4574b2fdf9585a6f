/*
 * Shows one contact in three tabs (details, activities and opportunities) paged by a ViewPager.
 * Its arguments ("contact", "fromFragment", "list_pos") come from
 * ContactsListFragment.onItemClick. onViewCreated reads them, and onActivityCreated then builds
 * the tabs, sets the pager adapter from addFragmentToList and links the tab and page listeners so
 * each keeps the other in step. The host MainActivity supplies the large-screen check, search-menu
 * visibility and the action-bar title.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.ApplicationFragmentPagerAdapter;
import com.branerix.ln.customer360.datamodels.Contact;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment showing a contact's details, activities and opportunities in tabs
 */

public class ContactInfoFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Assigned only when the host is a MainActivity, yet the page listener, addFragmentToList and
     * onResume call it directly.
     */
    MainActivity mainActivity;
    /**
     * Title and pass-through value used only on large screens.
     */
    private String fromFragment;
    /**
     * the contact shown
     */
    private Contact contact;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ContactInfoFragment() {
    }

    /**
     hock onCreateView
     @param inflater overridden parameter
     @param container overridden parameter
     @param savedInstanceState overridden parameter
     @return View
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_info, container, false);
    }

    /**
     hock onViewCreated
     @param view View
     @param savedInstanceState Bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager=view.findViewById(R.id.viewPager_contact);
        tabLayout= view.findViewById(R.id.tabs_contact);
        // Mirrors the pager horizontally in right-to-left layouts.
        if (Utils.isRTL()) viewPager.setRotationY(180);
        if(getArguments()!=null) {
            fromFragment = getArguments().getString("fromFragment");
            contact = getArguments().getParcelable("contact");
        }
    }

    /**
     hock  onActivityCreated
     @param savedInstanceState Bundle
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Utils.trackLogThread("Contact Info Fragment Created");
        // On large screens the search menu stays visible beside the detail pane; otherwise it is
        // hidden. Tab alignment is only applied for a MainActivity host.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
            if (mainActivity != null) {
                if(mainActivity.isLargeScreen()){
                    mainActivity.showSearchMenu(true);
                }else{
                    mainActivity.showSearchMenu(false);
                }
            }
            getTabsAlignment();
        }
        // Tab order must match the fragment order in addFragmentToList, because both listeners map
        // positions one to one: 0 details, 1 activities, 2 opportunities.
        tabLayout.addTab(tabLayout.newTab().setText(Utils.updateText(mainActivity, "contact")));
        // The label passes the list size to Utils.getTabCount, for example 4 for a contact with
        // four activities.
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.activities), contact.getActivities().size())));
        tabLayout.addTab(tabLayout.newTab().setText(Utils.getTabCount(getString(R.string.opportunities), contact.getOpportunities().size())));

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new ApplicationFragmentPagerAdapter(getChildFragmentManager(), addFragmentToList()));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Utils.trackLogThread("set current Item : " + tab.getPosition() + " " + tab.getText());
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float v, int i1) {
            }
            public void onPageSelected(int i) {
                // Selecting the tab fires onTabSelected, which calls setCurrentItem with the page
                // already showing, so the two listeners settle after one round.
                tabLayout.getTabAt(i).select();
                Utils.trackLogThread("set current Item : " + i +" "+tabLayout.getTabAt(i).getText());
                // On large screens every page change shows the search menu again.
                if(mainActivity.isLargeScreen()){
                    mainActivity.showSearchMenu(true);
                }
            }
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Portrait tabs scroll, and landscape tabs are fixed and fill the width; any other orientation
     * keeps the current mode. Also rerun on each configuration change.
     */
    private void getTabsAlignment() {
        if(Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else  if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }

    public List<Fragment> addFragmentToList(){
        // All three pages share one Bundle. An exception while building it leaves the list empty,
        // so the pager gets no pages.
        List<Fragment> list=new ArrayList<>();
        try {
            Bundle args = new Bundle();
            args.putParcelable("contact", contact);
            // Forwards the row position so an edit made from the details page can update the right
            // list row.
            args.putInt("list_pos",getArguments().getInt("list_pos"));
            args.putParcelableArrayList("activities",contact.getActivities());
            args.putParcelableArrayList("opportunities",contact.getOpportunities());

            // On large screens the caller's title passes through; on small screens the pages get
            // the contact title.
            if(mainActivity.isLargeScreen()){
                args.putString("fromFragment",fromFragment);
            }else {
                args.putString("fromFragment", getString(R.string.contact));
            }

            list.add(new ContactDetailsFragment());
            list.add(new ActivitiesListFragment());
            list.add(new OpportunitiesListFragment());

            for (Fragment fragment:list) {
                fragment.setArguments(args);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getTabsAlignment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors the title choice in addFragmentToList: caller's title on large screens, the
        // contact string otherwise.
        if(mainActivity.isLargeScreen()){
            mainActivity.setActionBarTitle(fromFragment);
        }else{
            mainActivity.setActionBarTitle(getString(R.string.contact));
        }
    }
}
