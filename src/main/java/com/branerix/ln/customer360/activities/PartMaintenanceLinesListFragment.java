/*
 * Lists the part maintenance lines of one maintenance sales order and opens a detail fragment for
 * the tapped line. The lines arrive under "maintenanceLines", with the parent order under "mso"
 * and a caller title under "fromFragment". onViewCreated binds the views, and onActivityCreated
 * then reads the arguments, caches the host MainActivity and calls updateUI to attach a
 * CustomListViewAdapter or show the no-data text. A tap puts the order ID and the tapped line into
 * a PartMaintenanceLinesDetailsFragment and adds it to the right-hand frame on large screens or
 * the main frame on phones; host search text is passed to the adapter's filter in doFilter.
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
import com.branerix.ln.customer360.datamodels.CustomerPartMaintenance;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class PartMaintenanceLinesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Lines from the "maintenanceLines" argument; updateUI treats null like an empty list.
     */
    private List<CustomerPartMaintenance> list;
    /**
     * Assigned only when the host is a MainActivity; the adapter, the click handling and onResume
     * rely on it.
     */
    private MainActivity mainActivity;
    private String fromFragment;
    /**
     * Parent order read from "mso"; its ID is sent to the detail fragment and appears in the phone
     * title.
     */
    CustomerMaintenanceSalesOrder maintenanceSalesOrder;
    private CustomListViewAdapter mCustomListViewAdapter;
    private ListView mListView;
    private TextView noDataText;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_listview, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A 180 degree Y rotation mirrors the layout for right-to-left locales.
        if (Utils.isRTL())
            view.setRotationY(180);
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Part maintenance Lines List Fragment Created");
        AnalyticsService.getInstance().trackPage("Part Maintenance Lines screen - Android",getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Part Maintenance Lines screen launch - Android");
        try {
            // By this point onViewCreated has bound the views, so updateUI below can fill them
            // with the argument data.
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("maintenanceLines");
                maintenanceSalesOrder =
                        getArguments().getParcelable("mso");
            }

            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                // Only large screens get the search menu.
                if(mainActivity.isLargeScreen())
                    mainActivity.showSearchMenu(true);
                else
                    mainActivity.showSearchMenu(false);
            }
            updateUI();
            // Refresh is disabled after updateUI sets the container's visibility, and
            // onSuccessRefreshResponse is empty, so pull-to-refresh has no effect on this list.
            mSwipeRefreshLayout.setEnabled(false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    void updateUI() {
        try{
            // For a null or empty list, the list and refresh container are hidden and only
            // noDataText is shown; for example, zero lines gives just the message.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // A new adapter is created on every call, using the current list and the
                // "partMaintenanceLIne" argument.
                mCustomListViewAdapter =
                        new CustomListViewAdapter(mainActivity, list, "partMaintenanceLIne", false);
                mListView.setAdapter(mCustomListViewAdapter);
                mListView.setOnItemClickListener(this);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            AnalyticsService.getInstance().trackPageEvent("Click action to view Part Maintenance Line details - Android");
            // The transaction adds rather than replaces, so the list stays underneath, and
            // addToBackStack lets Back pop the detail.
            FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
            PartMaintenanceLinesDetailsFragment partsDetails = new PartMaintenanceLinesDetailsFragment();

            Bundle args = new Bundle();
            Utils.trackLogThread("maintenanceSalesOrder " + maintenanceSalesOrder.toString());
            args.putString("fromFragment", fromFragment);
            // Large screens show the detail beside the list without an up button; phones cover the
            // list and show one.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showUpButton(false);
            } else {
                mainActivity.showUpButton(true);
            }
            args.putString("salesOrderNumber", maintenanceSalesOrder.getMaintenanceSalesOrderID());
            // The row comes from the adapter view at the tapped position and is put under
            // "maintenanceLine", the key the detail fragment reads; the cast requires Parcelable
            // items.
            args.putParcelable("maintenanceLine", (Parcelable) parent.getItemAtPosition(position));
            partsDetails.setArguments(args);
            if(mainActivity.isLargeScreen()) {
                ft.add(R.id.container_frame_right, partsDetails).addToBackStack(null);
            }
            else{
                ft.add(R.id.container_frame, partsDetails).addToBackStack(null);
            }
            // The commit is queued and carried out later on the main thread.
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mainActivity != null) {
                // On large screens the title is the caller's text; on phones it is the
                // maintenanceSalesOrder string, " - " and the order ID, for example ending in " -
                // 1001" for order 1001.
                if (mainActivity.isLargeScreen())
                    mainActivity.setActionBarTitle(fromFragment);
                else
                    mainActivity.setActionBarTitle(getString(R.string.maintenanceSalesOrder) + " - " + maintenanceSalesOrder.getMaintenanceSalesOrderID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void doFilter(String searchText) {
        // Search text is dropped while no adapter has been built yet.
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(searchText);
        }
    }

    /**
     * These BaseListFragment hooks are empty, because the list comes only from the fragment
     * arguments.
     */
    @Override
    void updateList(Intent intent) {

    }

    @Override
    void updateSearchList() {

    }

    @Override
    void updateSearchListIndex() {

    }

    @Override
    void onSuccessRefreshResponse() {
    }
}
