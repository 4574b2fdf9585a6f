/*
 * Shows a list of CustomerCall items with an empty-state text and pull-to-refresh, and opens a
 * CallDetailFragment for the tapped row. The calls come from one of two sources: when
 * Utils.IS_CUSTOMER_CALL is set, updateUI rereads LNApplicationData's shared call list each time
 * it runs; otherwise the list comes once from the "calls" argument. onActivityCreated reads the
 * arguments, sets up the refresh control and search menu for that mode, then calls updateUI, which
 * builds the CustomListViewAdapter that doFilter and updateSearchList later use. On large screens
 * the detail goes into the right-hand container, and the first row is clicked programmatically so
 * that pane is never left blank.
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CustomListViewAdapter;
import com.branerix.ln.customer360.datamodels.CustomerCall;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class CallListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    private TextView noDataText;
    private ListView listView;
    /**
     * Starts empty and is replaced either by the argument list or by the shared call list;
     * getParcelableArrayList returns null for a missing key, which is why updateUI checks for
     * null.
     */
    private List<CustomerCall> list = new ArrayList<>();
    /**
     * Records the row last opened in onItemClick.
     */
    private int clickedItemPosition = 0;
    private CustomListViewAdapter mCustomListViewAdapter;
    private MainActivity mainActivity;
    /**
     * Title text taken from the arguments, set on the action bar in onResume and passed on to the
     * detail fragment.
     */
    private String fromFragment;
    private SwipeRefreshLayout swipeRefreshLayout;
    CallDetailFragment callDetailFragment;

    public CallListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_listview, parent, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Mirrors the whole view horizontally for right-to-left locales, except in customer-call
        // mode.
        if (Utils.isRTL() && !Utils.IS_CUSTOMER_CALL) {
            view.setRotationY(180);
        }
        listView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Utils.trackLogThread("Fragment Created");
        AnalyticsService.getInstance().trackPage("Calls screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Calls screen launch - Android");
        try {
            // If the host is not a MainActivity the cast throws, the catch below absorbs it, and
            // updateUI is skipped, leaving the list unfilled.
            mainActivity = (MainActivity) getActivity();

            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                // Only outside customer-call mode is the list taken from the arguments; in that
                // mode updateUI loads it from LNApplicationData.
                if (!Utils.IS_CUSTOMER_CALL) {
                    list = getArguments().getParcelableArrayList("calls");
                }
            }
            if (Utils.IS_CUSTOMER_CALL) {
                // Registers this fragment with MainActivity and enables pull-to-refresh, whose
                // spinner onSuccessRefreshResponse later stops.
                mainActivity.currentFragment(this);

                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(this);
            } else {
                swipeRefreshLayout.setEnabled(false);
                // The search menu is shown only on large screens in this mode.
                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    mainActivity.showSearchMenu(false);
                }
            }
            updateUI();

        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    void updateList(Intent intent) {
    }

    /**
     * will filter the adapter into the list object with the given string
     *
     * @param charText message to be filtered
     */
    @Override
    void doFilter(String charText) {
        if (mCustomListViewAdapter != null) {
            // Notifies the adapter first, then runs the adapter's Filter, which does its work
            // asynchronously; before updateUI has created an adapter this call does nothing.
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(charText);
        }
    }

    /**
     * updates the Empty View and List view, shows the empty view if there are no calls
     */
    @Override
    void updateUI() {
        try {
            if (mainActivity != null) {
                if (Utils.IS_CUSTOMER_CALL) {
                    // Rereads the shared list on every call, so a refresh that changed
                    // LNApplicationData is picked up here.
                    list = LNApplicationData.getInstance().getCalls();
                }
                if (list != null && list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built from the current list on every call.
                    mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "call", Utils.IS_CUSTOMER_CALL);
                    listView.setAdapter(mCustomListViewAdapter);
                    listView.setOnItemClickListener(this);

                    // Clicking row 0 runs onItemClick, which puts that call's detail into the
                    // right pane, and checking it highlights the row.
                    if (mainActivity.isLargeScreen() && Utils.IS_CUSTOMER_CALL) {
                        listView.performItemClick(listView, 0, listView.getItemIdAtPosition(0));
                        listView.setItemChecked(0, true);
                    }
                } else if (mainActivity.isResponseFinished) {
                    noDataText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    if (Utils.IS_CUSTOMER_CALL) {
                        mainActivity.showSearchMenu(false);
                    }

                    if (mainActivity.isLargeScreen() && Utils.IS_CUSTOMER_CALL) {
                        // Replaces any detail left in the right pane with an EmptyFragment, so no
                        // call detail stays visible beside an empty list.
                        FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.container_frame_right, new EmptyFragment());
                        transaction.commit();
                    }
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
                Utils.trackLogThread("UI updated");

            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        Utils.trackLogThread("UI updated");
    }


    @Override
    void onSuccessRefreshResponse() {
        // Stops the spinner only in customer-call mode and only while a refresh is running.
        if (swipeRefreshLayout != null && Utils.IS_CUSTOMER_CALL && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Need to update action bar title
        mainActivity.setActionBarTitle(fromFragment);
    }

    @Override
    void updateSearchListIndex() {
    }

    @Override
    void updateSearchList() {
        try {
            // Runs only on large screens once an adapter exists; it reattaches the adapter and
            // either opens the first remaining row or clears the right pane. For example, a search
            // that leaves 0 rows shows noDataText and puts an EmptyFragment on the right.
            if (mainActivity != null && mainActivity.isLargeScreen() && mCustomListViewAdapter != null) {
                listView.setAdapter(mCustomListViewAdapter);
                if (mCustomListViewAdapter.getCount() > 0) {
                    listView.performItemClick(listView, 0, mCustomListViewAdapter.getItemId(0));
                    listView.setItemChecked(0, true);
                    noDataText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                    EmptyFragment emptyFragment = new EmptyFragment();
                    transaction.replace(R.id.container_frame_right, emptyFragment);
                    transaction.commit();
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * When the user clicks on a call, the call detail page is displayed with all the details
     *
     * @param parent   the list view
     * @param view     the clicked item view
     * @param position clicked position
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Call details - Android");
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CallDetailFragment callDetailFragment = new CallDetailFragment();
        //Bundle instance
        Bundle extras = new Bundle();
        extras.putString("fromFragment", fromFragment);
        // The tapped item is passed under "call" as a Parcelable.
        extras.putParcelable("call", (Parcelable) parent.getItemAtPosition(position));
        clickedItemPosition = position;

        //attaching fragment
        callDetailFragment.setArguments(extras);

        // Three cases: large screen in customer-call mode replaces the right pane without a
        // back-stack entry; large screen otherwise stacks the detail over the right pane; small
        // screens stack it over the main container and show the up button.
        if (mainActivity.isLargeScreen()) {
            if (Utils.IS_CUSTOMER_CALL) {
                mainActivity.showUpButton(false);
                ft.replace(R.id.container_frame_right, callDetailFragment);
            } else {
                ft.add(R.id.container_frame_right, callDetailFragment).addToBackStack(null);
            }
        } else {
            mainActivity.showUpButton(true);
            ft.add(R.id.container_frame, callDetailFragment).addToBackStack(null);
        }
        ft.commit();
    }
}
