/*
 * Lists the coverage lines of one maintenance sales order and opens CoverageLinesDetailsFragment
 * for the tapped row. The lines, the order and an origin title all come from the fragment
 * arguments and are not fetched here, so swipe-to-refresh is turned off and the refresh hooks of
 * BaseListFragment are empty. onViewCreated binds the views, onActivityCreated reads the arguments
 * and builds the adapter in updateUI, and onItemClick sends the origin title, the order ID and the
 * tapped item on to the details fragment. doFilter passes search text to the adapter's filter.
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

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.CustomerCoverageLine;
import com.branerix.ln.customer360.datamodels.CustomerMaintenanceSalesOrder;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

/**
 * This fragments have list of CoverageLineView associated with CustomerMaintenanceSalesOrder
 */
public class CoverageLinesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Stays null when the "coverageLines" argument is missing; updateUI treats null like an empty
     * list.
     */
    private List<CustomerCoverageLine> list;
    /**
     * Needed by updateUI, onItemClick and the small-screen title in onResume, all of which call
     * getMaintenanceSalesOrderID on it.
     */
    CustomerMaintenanceSalesOrder maintenanceSalesOrder;
    private MainActivity mainActivity;
    private TextView noDataText;
    private String fromFragment;
    private ListView mListView;
    private CustomListViewAdapter mCustomListViewAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Override to inflate the layout  ( fragment_listview)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    /**
     * Collects the views from layout by findViewById/
     *
     * @param view               same as return value to onCreateView()
     * @param savedInstanceState same as return value to onCreate()
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Utils.isRTL()) {
            // Mirrors the whole list view around its vertical axis when the layout direction is
            // right to left.
            view.setRotationY(180);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Fragment created");
        // Analytics screen tracking
        AnalyticsService.getInstance().trackPage("Coverage Lines screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Coverage Lines screen launch - Android");
        try {
            // collect the arguments
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("coverageLines");
                maintenanceSalesOrder = getArguments().getParcelable("mso");
            }
            // Only a MainActivity host sets mainActivity, and onItemClick uses it without a null
            // check.
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    mainActivity.showSearchMenu(false);
                }
            }
            updateUI();
            // This is disabled after updateUI, so the swipe container only holds the list and
            // never starts a refresh.
            mSwipeRefreshLayout.setEnabled(false);
        } catch (
                Exception e)

        {
            e.printStackTrace();
        }

    }

    @Override
    void updateList(Intent intent) {
        // may not require
    }

    @Override
    void onSuccessRefreshResponse() {
        // may not require
    }

    /**
     * Performs the click action for a selected item
     *
     * @param view  same as return to the view which was clicked within the itemListView
     * @param index same as zero-based position of the view in the itemListView
     * @param id    same as the row  of the view
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index,
                            long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Coverage Line details - Android");
        FragmentTransaction fragmentTransaction = mainActivity.

                getSupportFragmentManager().

                beginTransaction();
        CoverageLinesDetailsFragment coverageLinesDetailsFragment = new CoverageLinesDetailsFragment();
        Bundle bundle = new Bundle();
        // This assumes the "mso" argument was present; if it is null this line throws, and
        // onItemClick has no catch.
        Utils.trackLogThread("selected maintenanceSalesOrder " + maintenanceSalesOrder.toString());
        bundle.putString("fromFragment", fromFragment);
        // The details fragment reads these keys: "fromFragment", "salesOrderNumber" and
        // "coverageLine".
        bundle.putString("salesOrderNumber", maintenanceSalesOrder.getMaintenanceSalesOrderID());
        bundle.putParcelable("coverageLine",
                ((Parcelable) adapterView.getItemAtPosition(index)));
        coverageLinesDetailsFragment.setArguments(bundle);
        // The details fragment is added, not used to replace this one, so the list stays
        // underneath it. On large screens it goes into the right pane; addToBackStack(null) lets
        // Back remove it.
        if (mainActivity.isLargeScreen())

        {
            fragmentTransaction.add(R.id.container_frame_right,
                    coverageLinesDetailsFragment).addToBackStack(null);
        } else

        {
            fragmentTransaction.add(R.id.container_frame,
                    coverageLinesDetailsFragment).addToBackStack(null);
        }
        fragmentTransaction.

                commit();

    }

    @Override
    void updateSearchList() {
        // may not require
    }

    @Override
    void updateSearchListIndex() {
        // may not require
    }

    @Override
    void doFilter(String searchString) {
        // The adapter exists only after updateUI found a non-empty list, so with no data a search
        // does nothing.
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(searchString);
        }
    }

    /**
     * update the Master Detail Pane
     */
    @Override
    void updateUI() {
        try {
            // A null or empty list shows the no-data text and hides both the list and the swipe
            // container.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // The adapter is rebuilt on each call with the "coverageLine" item type, and this
                // fragment becomes its click listener.
                mCustomListViewAdapter = new CustomListViewAdapter(mainActivity,
                        list, "coverageLine", false);
                // The order ID is passed to the adapter through getMaintenacesalesNumber before
                // the adapter is attached.
                mCustomListViewAdapter.getMaintenacesalesNumber(maintenanceSalesOrder.getMaintenanceSalesOrderID());
                mListView.setAdapter(mCustomListViewAdapter);
                mListView.setOnItemClickListener(this);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
            Utils.trackLogThread("UI updated");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    // On small screens the title joins the maintenance sales order label and the
                    // order ID, e.g. ID "MSO42" gives "<label> - MSO42". It throws if
                    // maintenanceSalesOrder is null, and the catch then leaves the title
                    // unchanged.
                    mainActivity.setActionBarTitle(getString(R.string.maintenanceSalesOrder)
                            + " - " + maintenanceSalesOrder.getMaintenanceSalesOrderID());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
