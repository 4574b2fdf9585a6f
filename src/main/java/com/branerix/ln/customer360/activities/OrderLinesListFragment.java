/*
 * Shows the lines of one sales order as a searchable list and opens a details screen for a tapped
 * line. onViewCreated binds the list, empty-text and swipe views, and onActivityCreated then reads
 * the arguments and calls updateUI, so the views already exist when they are filled. updateUI
 * builds a CustomListViewAdapter only when there are lines; otherwise only the no-data text is
 * shown. A row tap sends the line, the order number and office data to OrderLineDetailsFragment.
 * That fragment goes into the right pane on large screens or the main container otherwise, and is
 * put on the back stack. doFilter passes search text to the adapter's filter.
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
import com.branerix.ln.customer360.datamodels.SalesOrder;
import com.branerix.ln.customer360.datamodels.SalesOrderLine;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class OrderLinesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    /**
     * Lines from the "orderLines" argument; a null or empty list makes updateUI show the no-data
     * text instead of the list.
     */
    private List<SalesOrderLine> list;
    private ListView mListView;
    private TextView noDataText;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Copied from the arguments and passed on to the details screen; it is also the action bar
     * title on large screens.
     */
    private String fromFragment;
    /**
     * Created only by updateUI when there are lines, so it stays null for an empty list and
     * doFilter then does nothing.
     */
    private CustomListViewAdapter mCustomListViewAdapter;
    private SalesOrder order;
    /**
     * Set only when the host activity is a MainActivity; if it stays null, updateUI and
     * onItemClick fail into their catch blocks.
     */
    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_listview, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirror the view for right-to-left layouts
        if (Utils.isRTL()) {
            view.setRotationY(180);
        }

        // These views are bound here, before onActivityCreated runs updateUI, which dereferences
        // all three.
        mListView = (ListView) view.findViewById(R.id.listView);
        noDataText = (TextView) view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        Utils.trackLogThread("Order Lines List Fragment Created");
        AnalyticsService.getInstance().trackPage("Sales Order Lines screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Sales Order Lines screen launch - Android");
        try {
            // Without arguments, list and order stay null, so updateUI shows the no-data text.
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("orderLines");
                order = getArguments().getParcelable("salesOrder");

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
            // The lines come only from the arguments, so the pull-to-refresh gesture is switched
            // off once the list is filled.
            updateUI();
            mSwipeRefreshLayout.setEnabled(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            AnalyticsService.getInstance().trackPageEvent("Click action to view Sales Order Line details - Android");
            FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
            OrderLineDetailsFragment mFragment = new OrderLineDetailsFragment();
            Bundle bundle = new Bundle();
            // If no salesOrder argument was given, order is null and this throws, so the catch
            // below drops the click without navigating.
            Utils.trackLogThread("order " + order.toString());
            // On small screens the details cover the list in the same container, so an up button
            // is offered; on large screens the list stays visible beside them.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showUpButton(false);
            } else {
                mainActivity.showUpButton(true);
            }
            bundle.putString("fromFragment", fromFragment);
            bundle.putString("salesOrderNumber", order.getSalesOrderNumber());
            // The row is read through the adapter at the tapped position, not from list, so it is
            // whatever item the adapter shows there.
            bundle.putParcelable("orderLine", (Parcelable) adapterView.getItemAtPosition(position));
            // Office values are forwarded from this fragment's own arguments unchanged, and are
            // null if they were never set.
            bundle.putString("salesOffice", getArguments().getString("salesOffice"));
            bundle.putString("salesOfficeDescription", getArguments().getString("salesOfficeDescription"));
            mFragment.setArguments(bundle);
            // add rather than replace keeps this list under the details, and addToBackStack lets
            // Back remove the details again.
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
            // The dataset is refreshed before the filter is applied; filtering itself is left to
            // the adapter.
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
            // Each call builds a new adapter, and the click listener is attached only when there
            // is at least one line.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "orderLine", false);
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
        // When the host is not a MainActivity, the title is left unchanged.
        if (mainActivity != null) {
            if (mainActivity.isLargeScreen()) {
                mainActivity.setActionBarTitle(fromFragment);
            } else {
                // Small screens show the sales order label followed by the order number, which
                // needs the salesOrder argument.
                mainActivity.setActionBarTitle(getString(R.string.salesOrder) + " - " + order.getSalesOrderNumber());
            }

        }
    }
}
