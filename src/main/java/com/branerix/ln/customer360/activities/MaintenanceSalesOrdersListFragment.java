/*
 * Lists maintenance sales orders and opens the chosen one in MaintenanceSalesOrdersInfoFragment.
 * Utils.IS_MSO picks one of two modes. When it is set, the list comes from the LNApplicationData
 * singleton, swipe-to-refresh is on and the activity is told this is the current fragment.
 * Otherwise the list arrives as the "MSOs" argument and refresh is off. onActivityCreated resolves
 * the mode and calls updateUI, which builds the adapter and, on large screens in IS_MSO mode,
 * opens the first row in the right-hand pane. doFilter, updateSearchList and
 * onSuccessRefreshResponse react to search and refresh results, and the right pane is replaced
 * with EmptyFragment when nothing is left to show.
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
import com.branerix.ln.customer360.datamodels.CustomerMaintenanceSalesOrder;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

/*
 * Purpose: Used to display list of Maintenance Sales Orders
 */
public class MaintenanceSalesOrdersListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    /**
     * Filled from the arguments when IS_MSO is false. When it is true, it is replaced from
     * LNApplicationData on every updateUI call.
     */
    private List<CustomerMaintenanceSalesOrder> list;
    private ListView mListView;
    private TextView noDataText;
    private MainActivity mainActivity;
    private String fromFragment;
    /**
     * Created in updateUI only when the list is non-empty. doFilter and updateSearchList do
     * nothing while it is null.
     */
    private CustomListViewAdapter customListViewAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    public MaintenanceSalesOrdersListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root view is mirrored for right-to-left layouts only in argument mode.
        if (Utils.isRTL() && !Utils.IS_MSO) {
            view.setRotationY(180);
        }

        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Maintenance Sales Order Fragment Created");
        // Page tracking is tied to this fragment's lifecycle.
        AnalyticsService.getInstance().trackPage("Maintenance Sales Orders screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Maintenance Sales Orders screen launch - Android");
        try {
            // If the host is not MainActivity, this cast throws. The catch below only logs it, so
            // updateUI never runs.
            mainActivity = (MainActivity) getActivity();

            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                if(!Utils.IS_MSO) {
                    list = getArguments().getParcelableArrayList("MSOs");
                }
            }

            if (Utils.IS_MSO) {
                // The fragment passes itself as the refresh listener, which it can do because
                // BaseListFragment provides that type.
                mainActivity.currentFragment(this);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setOnRefreshListener(this);
            } else {
                swipeRefreshLayout.setEnabled(false);

                if (mainActivity.isLargeScreen()) {
                    mainActivity.showSearchMenu(true);
                } else {
                    mainActivity.showSearchMenu(false);
                }
            }

            updateUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * OnItemClick on the MaintenanceSalesOrder Id displays it on tabs
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Maintenance Sales Order details - Android");
        FragmentManager fm = mainActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        MaintenanceSalesOrdersInfoFragment fragment = new MaintenanceSalesOrdersInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fromFragment", fromFragment);
        // The clicked item is passed on as the "mso" parcelable, which the info fragment needs in
        // order to build its tabs.
        bundle.putParcelable("mso", (Parcelable) parent.getItemAtPosition(position));
        Utils.trackLogThread("selected maintenanceSales Order " + parent.getItemAtPosition(position).toString());

        fragment.setArguments(bundle);
        // Three placements. A large screen in IS_MSO mode replaces the right pane with no
        // back-stack entry, so picking another order swaps the detail. A large screen in argument
        // mode adds the detail on top of the right pane with a back-stack entry. A small screen
        // adds it over the main frame with a back-stack entry and shows the up button.
        if(mainActivity.isLargeScreen()) {
            if (Utils.IS_MSO) {
                mainActivity.showUpButton(false);
                transaction.replace(R.id.container_frame_right, fragment);
            } else {
                transaction.add(R.id.container_frame_right, fragment).addToBackStack(null);
            }
        }else{
            mainActivity.showUpButton(true);
            transaction.add(R.id.container_frame, fragment).addToBackStack(null);
        }
        transaction.commit();

        // On small screens the detail covers the list, so the keyboard is closed after the
        // transaction is committed.
        if(!mainActivity.isLargeScreen()) {
            mainActivity.closeKeyboard();
        }
    }

    /*
     * action on search Query
     */
    void doFilter(String query) {
        if (customListViewAdapter != null) {
            customListViewAdapter.notifyDataSetChanged();
            // The adapter's Filter publishes its results asynchronously, so the list view changes
            // after this call has returned.
            customListViewAdapter.getFilter().filter(query);
        }
    }

    /*
    *  After successfully loads data
    *  stop swipe layout refresh animation
    */
    void onSuccessRefreshResponse() {
        // Only IS_MSO mode turns refresh on, so in argument mode there is no spinner to stop.
        if (swipeRefreshLayout != null && Utils.IS_MSO) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /*
     * updates the listView with the maintenance sales orders
     */
    void updateUI() {
        try {
            if (mainActivity != null) {
                if (Utils.IS_MSO) {
                    // In IS_MSO mode each call reads the store again, so the list matches its
                    // current contents.
                    list = LNApplicationData.getInstance().getMaintenanceSalesOrders();
                }

                if (list != null && list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);

                    customListViewAdapter = new CustomListViewAdapter(mainActivity, list, "maintenanceSalesOrder", Utils.IS_MSO);
                    mListView.setAdapter(customListViewAdapter);
                    mListView.setOnItemClickListener(this);

                    // On large screens in IS_MSO mode, row 0 is opened in the right pane and
                    // marked checked, so the detail pane is filled whenever orders exist.
                    if (mainActivity.isLargeScreen() && Utils.IS_MSO) {
                        mListView.performItemClick(mListView, 0, mListView.getItemIdAtPosition(0));
                        mListView.setItemChecked(0, true);
                    }
                } else {
                    // isResponseFinished tells "loaded but empty" apart from "still loading". When
                    // loading has finished, the no-data text shows, the list is hidden and the
                    // swipe container stays visible. Otherwise the text shows and the container is
                    // hidden.
                    if (mainActivity.isResponseFinished) {
                        noDataText.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setVisibility(View.VISIBLE);

                        if (Utils.IS_MSO) {
                            mainActivity.showSearchMenu(false);
                        }
                        if (mainActivity.isLargeScreen() && Utils.IS_MSO) {
                            FragmentManager fm = mainActivity.getSupportFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            // Clears any detail that was opened before, so the right pane does not
                            // keep showing an order that is no longer listed.
                            transaction.replace(R.id.container_frame_right, new EmptyFragment());
                            transaction.commit();
                        }
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                }
                Utils.trackLogThread("UI updated");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void updateList(Intent intent) {

    }

    /*
     * updates the listView with the list
     */
    void updateSearchList() {
        try {
            // Only large screens act here. getCount reflects the filtered results: with at least
            // one match, the first match is opened and checked; with none, the right pane is
            // cleared to EmptyFragment.
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                if (customListViewAdapter != null) {
                    mListView.setAdapter(customListViewAdapter);
                    if (customListViewAdapter.getCount() > 0) {
                        mListView.performItemClick(mListView, 0, customListViewAdapter.getItemId(0));
                        mListView.setItemChecked(0, true);
                        noDataText.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);

                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);

                        FragmentManager fm = mainActivity.getSupportFragmentManager();
                        FragmentTransaction transaction = fm.beginTransaction();
                        transaction.replace(R.id.container_frame_right, new EmptyFragment());
                        transaction.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void updateSearchListIndex() {

    }

    /*
     * Update Fragment Title
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            // The title is the caller's name from the "fromFragment" argument. If mainActivity is
            // null, the call ends in the catch and only logs.
            mainActivity.setActionBarTitle(fromFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
