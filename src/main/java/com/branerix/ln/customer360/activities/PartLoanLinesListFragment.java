/*
 * Shows the part loan lines of one maintenance sales order as a list and opens a detail fragment
 * for the tapped line. The lines, the parent order under "mso" and a caller title under
 * "fromFragment" all arrive in the fragment arguments. onViewCreated binds the views first, then
 * onActivityCreated reads the arguments, caches the host MainActivity and calls updateUI, which
 * either attaches a CustomListViewAdapter or shows the no-data text. A tap adds a
 * PartLoanLineDetailsFragment carrying the order ID and the tapped line, in the right-hand frame
 * on large screens or the main frame otherwise, and search text from the host reaches the adapter
 * through doFilter.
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
import com.branerix.ln.customer360.datamodels.CustomerPartLoan;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class PartLoanLinesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Part loan lines from the "partLoans" argument; null when there are no arguments, which
     * updateUI treats the same as an empty list.
     */
    private List<CustomerPartLoan> list;
    /**
     * Set only when the host is a MainActivity; the adapter, the click handler and the title code
     * all use it.
     */
    private MainActivity mainActivity;
    /**
     * Passed on to the detail fragment and used as the action bar title on large screens.
     */
    private String fromFragment;
    /**
     * Parent order from the "mso" argument; its ID goes into the detail arguments and into the
     * phone title.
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
        // Mirrors the whole view horizontally for right-to-left layouts.
        if (Utils.isRTL())
            view.setRotationY(180);
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("part loan Lines List Fragment Created");
        AnalyticsService.getInstance().trackPage("Part Loan Lines  screen - Android",getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Part Loan Lines screen launch - Android");
        try {
            // Arguments are read here rather than in onViewCreated, but the views are already
            // bound by then, so updateUI below can use both.
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("partLoans");
                maintenanceSalesOrder =
                        getArguments().getParcelable("mso");
            }

            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                // The search menu is offered only on large screens.
                if(mainActivity.isLargeScreen())
                    mainActivity.showSearchMenu(true);
                else
                    mainActivity.showSearchMenu(false);
            }
            updateUI();
            // Pull-to-refresh is switched off after updateUI has set the container's visibility,
            // and onSuccessRefreshResponse is empty, so a refresh gesture is never handled.
            mSwipeRefreshLayout.setEnabled(false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    void updateUI() {
        try {
            // A null or empty list hides the list and its refresh container and shows noDataText;
            // for example, zero lines leaves only the no-data message.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // Each call builds a fresh adapter over the current list, with "partLoan" passed
                // to the adapter.
                mCustomListViewAdapter =
                        new CustomListViewAdapter(mainActivity, list, "partLoan", false);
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
            AnalyticsService.getInstance().trackPageEvent("Click action to view Part Loan Line details - Android");
            // The detail fragment is added over the list instead of replacing it, and the back
            // stack entry lets Back remove it again.
            FragmentTransaction ft = mainActivity.getSupportFragmentManager().beginTransaction();
            PartLoanLineDetailsFragment partsDetails = new PartLoanLineDetailsFragment();

            Bundle args = new Bundle();
            Utils.trackLogThread("maintenance sales order " + maintenanceSalesOrder.toString());
            args.putString("fromFragment", fromFragment);
            // On large screens the detail opens beside the list, so the up button is hidden; on
            // phones it covers the list and the up button is shown.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showUpButton(false);
            } else {
                mainActivity.showUpButton(true);
            }
            args.putString("salesOrderNumber", maintenanceSalesOrder.getMaintenanceSalesOrderID());
            // The row is fetched from the adapter view at the tapped position and cast to
            // Parcelable, so the adapter's items must implement it.
            args.putParcelable("partLoan", (Parcelable) parent.getItemAtPosition(position));
            partsDetails.setArguments(args);
            if(mainActivity.isLargeScreen()) {
                ft.add(R.id.container_frame_right, partsDetails).addToBackStack(null);
            }
            else{
                ft.add(R.id.container_frame, partsDetails).addToBackStack(null);
            }
            // commit only schedules the transaction; it runs later on the main thread.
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
                // Large screens use the caller's text as the title; phones show the
                // maintenanceSalesOrder string, " - " and the order ID, so an ID of 1001 ends the
                // title with " - 1001".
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
        // Until updateUI has built an adapter, search text is ignored.
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(searchText);
        }
    }

    /**
     * The refresh and search-list hooks from BaseListFragment do nothing here, because the list
     * comes only from the arguments.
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
