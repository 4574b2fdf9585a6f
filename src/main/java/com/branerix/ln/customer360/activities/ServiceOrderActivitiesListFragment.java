/*
 * Lists the activities of one service order and opens a detail screen for the tapped row. The
 * caller's argument bundle supplies a title under "fromFragment", the parcelable activity list and
 * the parent order. onActivityCreated reads them, resolves the hosting MainActivity and then calls
 * updateUI, which either builds the adapter or shows the empty-data text. onItemClick hands the
 * tapped activity and the order id to a new ServiceOrderActivityDetailsFragment, placed in the
 * right pane on large screens or over the list otherwise. Search text reaches doFilter, which
 * forwards it to the adapter's filter.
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
import com.branerix.ln.customer360.datamodels.CustomerServiceOrderActivity;
import com.branerix.ln.customer360.helpers.Utils;

import java.util.List;

public class ServiceOrderActivitiesListFragment extends BaseListFragment implements AdapterView.OnItemClickListener {

    private ListView mListView;
    /**
     * Set in onActivityCreated only when the host is a MainActivity; it is also the context handed
     * to the adapter in updateUI.
     */
    private MainActivity mainActivity;
    private TextView noDataText;
    /**
     * Caller-supplied title: shown in the action bar on large screens and passed on unchanged to
     * the detail fragment.
     */
    private String fromFragment;
    private CustomListViewAdapter mCustomListViewAdapter;
    /**
     * Filled from the "serviceActivities" argument; it stays null without arguments, which
     * updateUI treats like an empty list.
     */
    private List<CustomerServiceOrderActivity> list;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CustomerServiceOrder serviceOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_listview, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A 180-degree turn about the Y axis mirrors the whole view for right-to-left locales.
        if (Utils.isRTL()) {
            view.setRotationY(180);
        }
        mListView = view.findViewById(R.id.listView);
        noDataText = view.findViewById(R.id.noDataText);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.trackLogThread("Service Activity Lines List Fragment Created");
        AnalyticsService.getInstance().trackPage("Service Order Activities screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPageEvent("Service Order Activities screen launch - Android");
        try {
            if (getArguments() != null) {
                fromFragment = getArguments().getString("fromFragment");
                list = getArguments().getParcelableArrayList("serviceActivities");
                serviceOrder = getArguments().getParcelable("serviceOrder");
            }
            if (getActivity() instanceof MainActivity) {
                mainActivity = (MainActivity) getActivity();
                // The search menu is offered only in the large-screen layout.
                if (mainActivity.isLargeScreen())
                    mainActivity.showSearchMenu(true);
                else
                    mainActivity.showSearchMenu(false);
            }

            // updateUI runs only after list and mainActivity are read because it needs both; the
            // views it touches were found earlier, in onViewCreated.
            updateUI();
            // Pull-to-refresh is disabled because the list comes only from the arguments.
            mSwipeRefreshLayout.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            AnalyticsService.getInstance().trackPageEvent("Click action to view Service Order Activity details - screen");
            FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ServiceOrderActivityDetailsFragment fragment = new ServiceOrderActivityDetailsFragment();
            Bundle bundle = new Bundle();
            Utils.trackLogThread("serviceOrder " + serviceOrder.toString());
            bundle.putString("fromFragment", fromFragment);
            // The row object comes from the adapter and must be Parcelable to travel in the
            // bundle; the detail fragment reads it back under "serviceActivity".
            bundle.putParcelable("serviceActivity", (Parcelable) parent.getItemAtPosition(position));
            // The Up button is hidden on large screens, where the list stays visible beside the
            // detail, and shown otherwise; the detail gets the order id as a plain string in both
            // cases.
            if (mainActivity.isLargeScreen()) {
                mainActivity.showUpButton(false);
                bundle.putString("serviceOrder", serviceOrder.getOrderId());
            } else {
                mainActivity.showUpButton(true);
                bundle.putString("serviceOrder", serviceOrder.getOrderId());
            }
            fragment.setArguments(bundle);
            // On large screens the detail goes into the right pane beside the list; otherwise it
            // covers the list. add keeps the list underneath, and the back stack entry lets Back
            // remove the detail. On large screens any earlier detail entry is popped first so the
            // right pane holds only one detail.
            if (mainActivity.isLargeScreen()) {
                fragmentManager.popBackStack("serviceOrderActivityDetail", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.add(R.id.container_frame_right, fragment).addToBackStack("serviceOrderActivityDetail");
            } else {
                fragmentTransaction.add(R.id.container_frame, fragment).addToBackStack(null);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    void doFilter(String queryString) {
        // No adapter exists until updateUI has seen a non-empty list, so a query typed before
        // that, or on an empty list, is ignored.
        if (mCustomListViewAdapter != null) {
            mCustomListViewAdapter.notifyDataSetChanged();
            mCustomListViewAdapter.getFilter().filter(queryString);
        }
    }

    @Override
    void updateSearchListIndex() {

    }

    @Override
    void updateSearchList() {

    }

    @Override
    void onSuccessRefreshResponse() {

    }

    @Override
    void updateUI() {
        try {
            // Example: a null list or one with zero entries hides the list and its swipe container
            // and shows noDataText; three entries show the list instead.
            if (list != null && list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                // Each call builds a new adapter over the current list and replaces the one
                // doFilter works on.
                mCustomListViewAdapter = new CustomListViewAdapter(mainActivity, list, "ServiceOrderActivity", false);
                mListView.setAdapter(mCustomListViewAdapter);
                // Row taps reach onItemClick only when there are rows to show.
                mListView.setOnItemClickListener(this);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSwipeRefreshLayout.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Large screens show the caller's title; otherwise the title is the service order label, a
        // " - " separator and the order id.
        if (mainActivity != null) {
            if (mainActivity.isLargeScreen())
                mainActivity.setActionBarTitle(fromFragment);
            else
                mainActivity.setActionBarTitle(getString(R.string.serviceOrder) + " - " + serviceOrder.getOrderId());
        }
    }

    @Override
    void updateList(Intent intent) {

    }
}
