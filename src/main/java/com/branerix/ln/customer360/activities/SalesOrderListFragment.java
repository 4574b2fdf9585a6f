/*
 * Lists sales orders in one of two modes, chosen by the global flag Utils.IS_SALES_ORDER. When the
 * flag is set, the list comes from LNApplicationData, swipe-to-refresh is enabled and the fragment
 * registers itself with MainActivity. Otherwise the list arrives in the "salesOrders" argument and
 * refreshing is disabled. onViewCreated binds the views, and onActivityCreated resolves the
 * activity and the data before calling updateUI, which builds the adapter and chooses between the
 * list, no-data and still-loading states. Tapping a row opens SalesOrderInfoFragment with that
 * order. On large screens in the flagged mode, the first row is selected automatically so the
 * right pane shows its details.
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
import com.branerix.ln.customer360.datamodels.SalesOrder;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class SalesOrderListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    /**
     * In the flagged mode this is re-read from LNApplicationData on every updateUI call; otherwise
     * it is set once from the arguments.
     */
    private List<SalesOrder> list;
    private MainActivity mainActivity;
    private ListView mListView;
    private CustomListViewAdapter customListViewAdapter;
    private TextView noDataText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String fromFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Mirrored for right-to-left layouts only outside the flagged mode.
        if (Utils.isRTL() && !Utils.IS_SALES_ORDER) {
            view.setRotationY(180);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Sales Order List Fragment Created");
        AnalyticsService.getInstance().trackPage("Sales Orders  screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Sales Orders screen launch - Android");

        try {
            // A failed cast or any later exception is caught below and skips the rest of the
            // setup. mainActivity then stays null, and updateUI does nothing.
            mainActivity = (MainActivity) getActivity();
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                if (!Utils.IS_SALES_ORDER) {
                    list = getArguments().getParcelableArrayList("salesOrders");
                }
            }

            if (Utils.IS_SALES_ORDER) {
                mainActivity.currentFragment(this);
                swipeRefreshLayout.setEnabled(true);
                // this is accepted as the refresh listener through BaseListFragment. The spinner
                // is stopped in onSuccessRefreshResponse.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        AnalyticsService.getInstance().trackPageEvent("Click action to view Sales Order details - Android");
        FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SalesOrderInfoFragment fragment = new SalesOrderInfoFragment();
        Bundle extra = new Bundle();
        extra.putString("fromFragment", fromFragment);
        // The adapter's item is cast to Parcelable and read back by SalesOrderInfoFragment under
        // the same "salesOrder" key.
        extra.putParcelable("salesOrder", (Parcelable) adapterView.getItemAtPosition(i));
        Utils.trackLogThread("selected sales order " + adapterView.getItemAtPosition(i).toString());
        fragment.setArguments(extra);
        // There are three placements. On a large screen in the flagged mode, the right pane is
        // replaced without a back-stack entry, so each tap swaps the details. On a large screen in
        // the other mode, the detail is added over the right pane with a back-stack entry. On a
        // small screen, it is added over the main container with a back-stack entry and the up
        // button is shown.
        if (mainActivity.isLargeScreen()) {
            if (Utils.IS_SALES_ORDER) {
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
        if (!mainActivity.isLargeScreen()) {
            mainActivity.closeKeyboard();
        }
    }

    @Override
    void doFilter(String query) {
        // The adapter is null until updateUI has found a non-empty list, so filtering before then
        // does nothing.
        if (customListViewAdapter != null) {
            customListViewAdapter.notifyDataSetChanged();
            customListViewAdapter.getFilter().filter(query);
        }
    }

    @Override
    void onSuccessRefreshResponse() {
        // The refresh spinner exists only in the flagged mode, so other modes are ignored.
        if (swipeRefreshLayout != null && Utils.IS_SALES_ORDER) {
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
                if (Utils.IS_SALES_ORDER) {
                    list = LNApplicationData.getInstance().getSalesOrders();
                }
                // An empty or null list shows the no-data text. It hides the list if
                // MainActivity.isResponseFinished is set. If that flag is not yet set, it instead
                // hides the swipe container while loading continues.
                if (list != null && list.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built on every call, so any filter applied to the previous
                    // adapter is dropped.
                    customListViewAdapter = new CustomListViewAdapter(mainActivity, list, "salesOrder", Utils.IS_SALES_ORDER);
                    mListView.setAdapter(customListViewAdapter);
                    mListView.setOnItemClickListener(this);
                    if (mainActivity.isLargeScreen() && Utils.IS_SALES_ORDER) {
                        // performItemClick runs onItemClick for row 0, which puts its details in
                        // the right pane, and setItemChecked highlights that row.
                        mListView.performItemClick(mListView, 0, mListView.getItemIdAtPosition(0));
                        mListView.setItemChecked(0, true);
                    }
                } else if (mainActivity.isResponseFinished) {
                    noDataText.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    if (Utils.IS_SALES_ORDER) {
                        mainActivity.showSearchMenu(false);
                    }

                    if (mainActivity.isLargeScreen() && Utils.IS_SALES_ORDER) {
                        FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();
                        // With no orders to show, the right pane is cleared with an EmptyFragment.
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

    @Override
    void updateSearchList() {
        try {
            // Runs only on large screens. It reattaches the adapter after a search, then either
            // selects the first matching row or clears the right pane.
            if (mainActivity != null && mainActivity.isLargeScreen()) {
                if (customListViewAdapter != null) {
                    mListView.setAdapter(customListViewAdapter);
                    // getCount reflects the filtered results. For example, a query matching
                    // nothing gives 0 and takes the else branch.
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

    @Override
    public void onResume() {
        super.onResume();
        // The title is whatever "fromFragment" held, and stays null when no arguments were passed.
        mainActivity.setActionBarTitle(fromFragment);
    }


}
