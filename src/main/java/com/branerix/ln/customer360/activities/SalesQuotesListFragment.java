/*
 * A list of sales quotes that runs either as the main quotes section or as a tab inside a
 * customer, switched by the static Utils.IS_SALES_QUOTE. onActivityCreated reads the arguments,
 * sets up refresh or search for the mode and calls updateUI. updateUI rebuilds the adapter from
 * the current list and shows either the list, the empty text or a waiting state. A row tap builds
 * a SalesQuoteInfoFragment and places it by screen size and mode. MainActivity drives the rest
 * through the BaseListFragment hooks: doFilter, updateSearchList and onSuccessRefreshResponse.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.datamodels.SalesQuote;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

/**
 * Sales quotes in two modes chosen by Utils.IS_SALES_QUOTE, like SalesOrderListFragment. When it is
 * true, the list is the quotes section, read from LNApplicationData with pull to refresh. When it
 * is false, it is the quotes tab of a customer and the list comes from the "salesQuotes" argument.
 * A row opens SalesQuoteInfoFragment.
 */
public class SalesQuotesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    /**
     * In section mode this is replaced from the cache on every updateUI. In tab mode it is set
     * once from the arguments.
     */
    private List<SalesQuote> list;
    private MainActivity mainActivity;
    private ListView mListView;
    private CustomListViewAdapter customListViewAdapter;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This is passed on to the detail fragment and used as the action bar title in onResume.
     */
    private String fromFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tabs sit in a ViewPager that is mirrored for right-to-left layouts, so the page is
        // mirrored back.
        if (Utils.isRTL() && !Utils.IS_SALES_QUOTE) {
            view.setRotationY(180);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Sales Quotes List Fragment Created");
        AnalyticsService.getInstance().trackPage("Sales Quotes screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Sales Quotes screen launch - Android");

        try {
            // A host that is not MainActivity throws here and is caught, leaving mainActivity
            // null, so updateUI does nothing.
            mainActivity = (MainActivity) getActivity();
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                if (!Utils.IS_SALES_QUOTE) {
                    // In section mode the argument list is ignored, because updateUI reads the
                    // cache instead.
                    list = getArguments().getParcelableArrayList("salesQuotes");
                }
            }

            if (Utils.IS_SALES_QUOTE) {
                mainActivity.currentFragment(this);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(this);
            } else {
                swipeRefreshLayout.setEnabled(false);
                // In tab mode the search menu is shown only on large screens.
                mainActivity.showSearchMenu(mainActivity.isLargeScreen());
            }

            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Sales Quote details - Android");
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SalesQuoteInfoFragment fragment = new SalesQuoteInfoFragment();
        Bundle extra = new Bundle();
        extra.putString("fromFragment", fromFragment);
        // The adapter item is passed as the parcelable quote for the detail fragment.
        extra.putParcelable("salesQuote", (Parcelable) adapterView.getItemAtPosition(i));
        Utils.trackLogThread("selected sales quote " + adapterView.getItemAtPosition(i).toString());
        fragment.setArguments(extra);
        // Same navigation as the other lists: the section replaces the right pane of a large
        // screen, a tab stacks the quote over its customer, and phones stack it over the list.
        if (mainActivity.isLargeScreen()) {
            if (Utils.IS_SALES_QUOTE) {
                mainActivity.showUpButton(false);
                fragmentTransaction.replace(R.id.container_frame_right, fragment);
            } else {
                fragmentTransaction.add(R.id.container_frame_right, fragment).addToBackStack(null);
            }
        } else {
            mainActivity.showUpButton(true);
            fragmentTransaction.add(R.id.container_frame, fragment).addToBackStack(null);
        }
        fragmentTransaction.commit();
        // The keyboard is closed only on phones, after the detail has been placed.
        if (!mainActivity.isLargeScreen()) {
            mainActivity.closeKeyboard();
        }
    }

    @Override
    void doFilter(String query) {
        if (customListViewAdapter != null) {
            // The filter runs asynchronously. Before updateUI has built an adapter, a query does
            // nothing.
            customListViewAdapter.getFilter().filter(query);
        }
    }

    @Override
    void onSuccessRefreshResponse() {
        // Only section mode has pull to refresh enabled, so only it has a spinner to stop.
        if (swipeRefreshLayout != null && Utils.IS_SALES_QUOTE) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    void updateList(Intent intent) {

    }

    @Override
    void updateSearchListIndex() {

    }

    @Override
    void updateUI() {
        try {
            if (mainActivity != null) {
                if (Utils.IS_SALES_QUOTE) {
                    // The cache is read again on each call, so data from a refresh or sync is
                    // shown.
                    list = LNApplicationData.getInstance().getSalesQuotes();
                }
                // Data present, response finished with no rows, or still waiting for the sync.
                if (list != null && list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built on each call and replaces any earlier one that
                    // doFilter worked on.
                    customListViewAdapter = new CustomListViewAdapter(mainActivity, list, "salesQuote", Utils.IS_SALES_QUOTE);
                    mListView.setAdapter(customListViewAdapter);
                    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    mListView.setOnItemClickListener(this);
                    if (Utils.IS_SALES_QUOTE) {
                        mainActivity.showSearchMenu(true);
                        if (mainActivity.isLargeScreen()) {
                            // On large screens the section opens the first quote in the right
                            // pane. performItemClick runs onItemClick for position 0.
                            mListView.performItemClick(mListView, 0, mListView.getItemIdAtPosition(0));
                            mListView.setItemChecked(0, true);
                        }
                    }
                } else if (mainActivity.isResponseFinished || !Utils.IS_SALES_QUOTE) {
                    noDataText.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    if (Utils.IS_SALES_QUOTE) {
                        mainActivity.showSearchMenu(false);
                        if (mainActivity.isLargeScreen()) {
                            FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                            // The right pane is replaced with an EmptyFragment so no earlier quote
                            // stays visible beside an empty list.
                            fragmentTransaction.replace(R.id.container_frame_right, new EmptyFragment());
                            fragmentTransaction.commit();
                        }
                    }
                } else {
                    // While waiting for the sync, the empty text shows and the refresh container
                    // is hidden.
                    noDataText.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
                Utils.trackLogThread("UI updated");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Large screens only. In the quotes section, after a search the first match is opened, or the
     * right pane is cleared when nothing matches.
     */
    @Override
    void updateSearchList() {
        try {
            if (mainActivity != null && mainActivity.isLargeScreen() && customListViewAdapter != null) {
                // The adapter is set again so the list view shows the filtered rows.
                mListView.setAdapter(customListViewAdapter);
                if (customListViewAdapter.getCount() > 0) {
                    if (Utils.IS_SALES_QUOTE) {
                        // In the section the first match is opened; in a tab the rows are only
                        // shown.
                        mListView.performItemClick(mListView, 0, customListViewAdapter.getItemId(0));
                        mListView.setItemChecked(0, true);
                    }
                    noDataText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    if (Utils.IS_SALES_QUOTE) {
                        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.container_frame_right, new EmptyFragment());
                        fragmentTransaction.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is the fromFragment argument and is null when no arguments were given.
        mainActivity.setActionBarTitle(fromFragment);
    }
}
