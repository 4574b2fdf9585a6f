/*
 * Lists the part deliveries of one maintenance sales order and opens a details screen for a tapped
 * row. onViewCreated binds the list, empty-text and swipe views. onActivityCreated reads the
 * deliveries and the order from the arguments, sets the search menu and calls updateUI. updateUI
 * shows either an adapter-backed list or the no-data text. A row tap passes the delivery, the
 * order ID and the caller name to PartDeliveryLineDetailsFragment, which goes into the right pane
 * on large screens or the main container otherwise. doFilter hands search text to the adapter.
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
import com.branerix.ln.customer360.datamodels.CustomerMaintenanceSalesOrder;
import com.branerix.ln.customer360.datamodels.CustomerPartDelivery;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class PartDeliveryLinesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Deliveries from the "partDeliveries" argument; a null or empty list shows the no-data text.
     */
    private List<CustomerPartDelivery> list;
    private ListView mListView;
    private TextView noDataText;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String fromFragment;
    /**
     * Exists only after updateUI found at least one delivery; while null, doFilter ignores search
     * text.
     */
    private CustomListViewAdapter mCustomListViewAdapter;
    /**
     * Order from the "mso" argument; its ID is sent to the details screen and used in the
     * small-screen title.
     */
    CustomerMaintenanceSalesOrder maintenanceSalesOrder;
    /**
     * Null when the host is not a MainActivity, so clicks and adapter creation then fail into
     * their catch blocks.
     */
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_listview, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirror the view for right-to-left layouts
        if (Utils.isRTL()) {
            view.setRotationY(180);
        }

        // Bound before onActivityCreated, whose updateUI call needs all three views.
        mListView = (ListView) view.findViewById(R.id.listView);
        noDataText = (TextView) view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        Utils.trackLogThread("delivery Lines List Fragment Created");
        AnalyticsService.getInstance().trackPage("Part Delivery Lines  screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Part Delivery Lines  screen launch - Android");
        try {
            // With no arguments, list and maintenanceSalesOrder stay null and the empty view is
            // shown.
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("partDeliveries");
                maintenanceSalesOrder = getArguments().getParcelable("mso");

            }
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                // The search menu is shown only on large screens.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    mainActivity.showSearchMenu(false);
                }
            }
            // The list comes only from the arguments, so pull-to-refresh is disabled once it is
            // shown.
            updateUI();
            mSwipeRefreshLayout.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            AnalyticsService.getInstance().trackPageEvent("Click action to view Part Delivery Line details - Android");
            FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
            PartDeliveryLineDetailsFragment mFragment = new PartDeliveryLineDetailsFragment();
            Bundle bundle = new Bundle();
            // A missing "mso" argument makes this throw, and the catch then drops the click
            // without opening details.
            Utils.trackLogThread("maintenance sales Order " + maintenanceSalesOrder.toString());

            bundle.putString("fromFragment", fromFragment);
            // The up button is offered only on small screens, where the details cover the list in
            // the same container.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showUpButton(false);
            } else {
                mainActivity.showUpButton(true);
            }
            // The details screen reads this under "salesOrderNumber" and shows it as the order
            // number.
            bundle.putString("salesOrderNumber", maintenanceSalesOrder.getMaintenanceSalesOrderID());
            // The tapped item is fetched through the adapter, so it matches the row the adapter
            // shows at that position.
            bundle.putParcelable("partDelivery", (Parcelable) adapterView.getItemAtPosition(position));
            mFragment.setArguments(bundle);
            // add keeps the list underneath, and the back stack entry lets Back close the details.
            if (mainActivity.isLargeScreen()) {
                ft.add(R.id.container_frame_right, mFragment).addToBackStack(null);
            } else {
                ft.add(R.id.container_frame, mFragment).addToBackStack(null);
            }
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void doFilter(String text) {
        if (mCustomListViewAdapter != null) {
            // The adapter is told its data changed before the new filter text is applied.
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(text);
        }
    }

    @Override
    void onSuccessRefreshResponse() {

    }

    @Override
    void updateList(Intent data) {

    }

    @Override
    void updateSearchList() {

    }

    @Override
    void updateSearchListIndex() {

    }

    @Override
    void updateUI() {
        try {
            // A new adapter and click listener are set only when there is at least one delivery.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "partDelivery", false);
                mListView.setAdapter(mCustomListViewAdapter);
                mListView.setOnItemClickListener(this);

            } else {
                noDataText.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                // The title is the caller's name on large screens, or the maintenance sales order
                // label plus the order ID on small screens.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.setActionBarTitle(fromFragment);
                } else {
                    mainActivity.setActionBarTitle(getString(R.string.maintenanceSalesOrder) + " - " + maintenanceSalesOrder.getMaintenanceSalesOrderID());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
