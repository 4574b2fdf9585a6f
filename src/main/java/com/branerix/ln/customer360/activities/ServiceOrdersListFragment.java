/*
 * Lists service orders and opens the chosen one in ServiceOrdersInfoFragment. It runs in two modes
 * chosen by the static flag Utils.IS_SERVICE_ORDER. When the flag is set, the list comes from the
 * shared LNApplicationData store, pull-to-refresh is on and the fragment registers itself with
 * MainActivity. When it is clear, the list comes from the "serviceOrders" argument and refresh is
 * off. onActivityCreated resolves the host and data, then calls updateUI, which shows the list, a
 * no-data message or a hidden refresh area. In store mode on large screens the first row is
 * clicked automatically, so the right-hand pane shows a detail view; search results do the same
 * through updateSearchList.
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
import com.branerix.ln.customer360.datamodels.CustomerServiceOrder;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class ServiceOrdersListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    private CustomListViewAdapter customListViewAdapter;
    private MainActivity mainActivity;
    private TextView noDataText;
    private String fromFragment;
    /**
     * Orders on display. In store mode updateUI refills it from LNApplicationData on every call.
     */
    private List<CustomerServiceOrder> list;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is mirrored for right-to-left layouts only outside store mode.
        if (Utils.isRTL() && !Utils.IS_SERVICE_ORDER) {
            view.setRotationY(180);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Claim List Fragment Created");
        AnalyticsService.getInstance().trackPage("Service Orders screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Service Orders screen launch - Android");
        try {
            // If the host is not MainActivity this cast throws; the catch below prints it, and
            // updateUI is not reached.
            mainActivity = (MainActivity) getActivity();
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                if (!Utils.IS_SERVICE_ORDER) {
                    // The argument list is read only outside store mode; in store mode updateUI
                    // loads the list from LNApplicationData instead.
                    list = getArguments().getParcelableArrayList("serviceOrders");
                }
            }
            if (Utils.IS_SERVICE_ORDER) {
                mainActivity.currentFragment(this);
                swipeRefreshLayout.setEnabled(true);
                // Passing this registers the OnRefreshListener implementation this class inherits,
                // since it declares only OnItemClickListener itself. onSuccessRefreshResponse
                // later stops the spinner.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Service Order details - Android");
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ServiceOrdersInfoFragment detailsFragment = new ServiceOrdersInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fromFragment", fromFragment);
        // The cast requires the adapter's rows to be Parcelable.
        bundle.putParcelable("serviceOrder", (Parcelable) parent.getItemAtPosition(position));
        Utils.trackLogThread("selected serviceorder " + parent.getItemAtPosition(position).toString());
        detailsFragment.setArguments(bundle);
        if (mainActivity.isLargeScreen()) {
            if (Utils.IS_SERVICE_ORDER) {
                mainActivity.showUpButton(false);
                fragmentTransaction.replace(R.id.container_frame_right, detailsFragment);
            } else {
                fragmentTransaction.add(R.id.container_frame_right, detailsFragment).addToBackStack(null);
            }
        } else {
            mainActivity.showUpButton(true);
            fragmentTransaction.add(R.id.container_frame, detailsFragment).addToBackStack(null);
        }
        fragmentTransaction.commit();
        if (!mainActivity.isLargeScreen()) {
            mainActivity.closeKeyboard();
        }
    }

    void doFilter(String filter) {
        // Does nothing until updateUI has built an adapter. Filter.filter runs asynchronously, so
        // the visible rows change after this method returns.
        if (customListViewAdapter != null) {
            customListViewAdapter.notifyDataSetChanged();
            customListViewAdapter.getFilter().filter(filter);
        }
    }

    @Override
    void updateList(Intent intent) {

    }

    @Override
    void onSuccessRefreshResponse() {
        // Stops the spinner only in store mode, the one mode where refresh is enabled; the null
        // check covers calls that arrive before onViewCreated.
        if (swipeRefreshLayout != null && Utils.IS_SERVICE_ORDER && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A non-empty list gets a fresh adapter and click handling. An empty list after
     * MainActivity.isResponseFinished shows the no-data text, hides search in store mode and, on
     * large screens in store mode, empties the right pane. An empty list before the response has
     * finished shows the no-data text and hides the refresh container. With no host, nothing
     * changes.
     */
    void updateUI() {
        try {
            if (mainActivity != null) {
                if (Utils.IS_SERVICE_ORDER) {
                    list = LNApplicationData.getInstance().getServiceOrders();
                }
                if (list != null && list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    customListViewAdapter = new CustomListViewAdapter(mainActivity, list, "serviceOrder", Utils.IS_SERVICE_ORDER);
                    mListView.setAdapter(customListViewAdapter);
                    mListView.setOnItemClickListener(this);
                    if (mainActivity.isLargeScreen() && Utils.IS_SERVICE_ORDER) {
                        // Simulates a tap on row 0, so onItemClick opens its details in the right
                        // pane; setItemChecked highlights that row.
                        mListView.performItemClick(mListView, 0, mListView.getItemIdAtPosition(0));
                        mListView.setItemChecked(0, true);
                    }
                } else if (mainActivity.isResponseFinished) {
                    noDataText.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    if (Utils.IS_SERVICE_ORDER) {
                        mainActivity.showSearchMenu(false);
                    }
                    if (mainActivity.isLargeScreen() && Utils.IS_SERVICE_ORDER) {
                        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // EmptyFragment replaces whatever detail the right pane held, since no
                        // order is left to show.
                        fragmentTransaction.replace(R.id.container_frame_right, new EmptyFragment());
                        fragmentTransaction.commit();
                    }
                } else {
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
     * Large-screen only. It re-attaches the existing adapter, then either auto-selects the first
     * row or, when the adapter is empty, shows the no-data text and puts an EmptyFragment in the
     * right pane. For example, an adapter with 2 rows clicks row 0; one with 0 rows clears the
     * pane.
     */
    void updateSearchList() {
        try {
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
                        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.container_frame_right, new EmptyFragment());
                        fragmentTransaction.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void updateSearchListIndex() {

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // fromFragment is null when no arguments were passed; any exception here, such as a
            // null host, is printed and ignored.
            mainActivity.setActionBarTitle(fromFragment);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
